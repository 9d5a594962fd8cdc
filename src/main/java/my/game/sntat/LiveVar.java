/*
 * Keeps the program's shared in-memory state in static fields: one RxJava Disposable task per user
 * id, plus lists of users, rooms, admin rooms, conversations and messages. Six of these lists are
 * kept as a history of ListManager snapshots. Writers either append a new snapshot, or copy the
 * newest one, change the copy and append it. Readers always use the last snapshot and raise its
 * inUse count while reading. deleteInList drops snapshots older than the first one still in use
 * and caps the history at 20; cleanLiveVar runs it on every history and drops disposed tasks.
 */
package my.game.sntat;

import io.reactivex.rxjava3.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.AllRooms;
import my.game.sntat.Entity.Compteur;
import my.game.sntat.Entity.ConversationPrivate;
import my.game.sntat.Entity.Currency;
import my.game.sntat.Entity.DateCondition;
import my.game.sntat.Entity.Favorie;
import my.game.sntat.Entity.MessagePv;
import my.game.sntat.Entity.MessageRm;
import my.game.sntat.Entity.OtherUsers;
import my.game.sntat.Entity.User;

public class LiveVar {
    /**
     * Keyed by user id, so each user has at most one tracked task at a time.
     */
    public static Map<Long, DisposableTaskInfo> disposableTaskInfoList=new HashMap<Long,DisposableTaskInfo>();
    public static void addDisposableTaskInfo(Disposable task,Long userId){
        DisposableTaskInfo disposableTaskInfo=new DisposableTaskInfo(task,userId);
        // put replaces any earlier entry for the same user without calling taskEnded on it, so
        // that earlier task can no longer be ended through this map.
        disposableTaskInfoList.put(userId,disposableTaskInfo);
    }
    /**
     * Ends the user's tracked task, if any, and then removes the entry; an unknown id does
     * nothing. If taskEnded throws, the exception is swallowed and the removal is skipped.
     */
    public static void diposeTask(long userId){        
        try{
            DisposableTaskInfo disposableTaskInfo=disposableTaskInfoList.get(userId);
            if(disposableTaskInfo!=null){
                disposableTaskInfo.taskEnded();
            }
            disposableTaskInfoList.remove(userId);
        }catch(Exception e){
            
        }
    }
    /**
     * Same steps as the single-id version, applied to two users in order; if ending the first
     * user's task throws, the second user's entry is left untouched.
     */
    public static void diposeTask(long userIdStart,long userIdEnd){
        try{
            DisposableTaskInfo disposableTaskInfo=disposableTaskInfoList.get(userIdStart);
            if(disposableTaskInfo!=null){
                disposableTaskInfo.taskEnded();
            }
            disposableTaskInfoList.remove(userIdStart);
            DisposableTaskInfo disposableTaskInfo1=disposableTaskInfoList.get(userIdEnd);
            if(disposableTaskInfo1!=null){
                disposableTaskInfo1.taskEnded();
            }
            disposableTaskInfoList.remove(userIdEnd);
        }catch (Exception e){
            
        }
    }
    /**
     * Snapshot history of the other-users list: the last element is the current version, and
     * earlier ones survive only until deleteInList finds no reader holding them.
     */
    static List<ListManager> listManagersotherUsersList=new ArrayList<>();
    /**
     * Returns a shallow copy of the newest snapshot, so callers can add or remove entries without
     * disturbing it, though the OtherUsers objects themselves are shared; null when no snapshot
     * exists or anything throws.
     */
    public static List<OtherUsers> getLiveVarList(){
        try{
            if(!listManagersotherUsersList.isEmpty()){
                ListManager listManager=listManagersotherUsersList.get(listManagersotherUsersList.size()-1);
                // inUse is raised around the read because deleteInList keeps the first in-use
                // snapshot and every later one, so this snapshot cannot be pruned while it is
                // copied.
                listManager.setInUse(listManager.getInUse()+1);
                ArrayList<OtherUsers> otherUser=(ArrayList<OtherUsers>) ((ArrayList<?>) listManager.getList()).clone();
                listManager.setInUse(listManager.getInUse()-1);
                return otherUser;
            }else{
                return null;
            }
        }catch (Exception e){return null;}
    }
    /**
     * Publishes the given list object itself as the newest snapshot (no copy is made here), then
     * prunes older snapshots.
     */
    public static void updateUserList(List<OtherUsers> listLocal){
        listManagersotherUsersList.add(new ListManager(listLocal));
        deleteInList(listManagersotherUsersList);
    }
    /**
     * Linear search of the newest snapshot by code. On a match it stamps that entry's usedAt with
     * the current time in yyyyMMdd_HHmmss form and returns the stored object, not a copy; returns
     * null on no match, no snapshot or an exception.
     */
    public static OtherUsers getOtherUsersByCodeParrainage(String userCodeParrainage){
        try{
            if(!listManagersotherUsersList.isEmpty()){
                ListManager listManager=listManagersotherUsersList.get(listManagersotherUsersList.size()-1);
                listManager.setInUse(listManager.getInUse()+1);
                List<OtherUsers> otherUsers=(List<OtherUsers>) (List) listManager.getList();
                for(OtherUsers otherUser:otherUsers){
                    if(otherUser.getUserCodeParrainage().equals(userCodeParrainage)){
                        // The entry is changed in place, so the new usedAt is seen through every
                        // snapshot that holds this same object.
                        otherUser.setUsedAt(new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.ENGLISH).format(new Date()));
                        // The count is lowered before pruning; otherwise deleteInList would still
                        // treat this snapshot as in use and keep older ones behind it.
                        listManager.setInUse(listManager.getInUse()-1);
                        deleteInList(listManagersotherUsersList);
                        return otherUser;
                    }
                }
                listManager.setInUse(listManager.getInUse()-1);
                deleteInList(listManagersotherUsersList);
            }
        }catch (Exception e){return null;}
        return null;
    }
    /**
     * Limit used by addOtherUser and CleanOtherUsers with a strict greater-than test: a list of
     * 500 still accepts one more entry and grows to 501, and a list of 501 refuses the next one.
     */
    static int otherUsersMaxSize=500;
    /**
     * Copy-on-write append: clones the newest snapshot, adds the user and publishes the clone as a
     * new snapshot. No duplicate check by code is made here, unlike updateOtherUser.
     */
    public static void addOtherUser(OtherUsers otherUser){
        try{
            if(!listManagersotherUsersList.isEmpty()){
                ListManager listManager=listManagersotherUsersList.get(listManagersotherUsersList.size()-1);
                listManager.setInUse(listManager.getInUse()+1);
                List<OtherUsers> listLocal_copy=(List<OtherUsers>) (List) listManager.getList();
                // Past 500 entries the user is not added at all; cleanLiveVar only prunes old
                // snapshots.
                if(listLocal_copy.size()>otherUsersMaxSize) {
                    listManager.setInUse(listManager.getInUse()-1);
                    cleanLiveVar();
                }else{
                    // The clone needs the snapshot list to be an ArrayList. The count is lowered
                    // right after copying, since the new snapshot no longer depends on the old
                    // one.
                    List<OtherUsers> listLocal=(ArrayList<OtherUsers>) ((ArrayList<OtherUsers>) listLocal_copy).clone();
                    listManager.setInUse(listManager.getInUse()-1);
                    listLocal.add(otherUser);
                    listManagersotherUsersList.add(new ListManager(listLocal));
                    deleteInList(listManagersotherUsersList);
                }
            }else{
                // The first snapshot is created directly; with a single entry there is nothing to
                // prune.
                List<OtherUsers> listLocal=new ArrayList<>();
                listLocal.add(otherUser);
                listManagersotherUsersList.add(new ListManager(listLocal));
            }
        }catch (Exception e){

        }
    }
    /**
     * Replaces the entries that share the given userCodeParrainage with the given object, appended
     * at the end. The newest snapshot is read with no emptiness check, so with no snapshot get(-1)
     * throws and the call does nothing.
     */
    public static void updateOtherUser(OtherUsers otherUser){
        try{
            ListManager listManager=listManagersotherUsersList.get(listManagersotherUsersList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<OtherUsers> listLocal=(ArrayList<OtherUsers>) ((ArrayList<?>) listManager.getList()).clone();
            listManager.setInUse(listManager.getInUse()-1);
            // removeIf drops every match, so several entries with the same code collapse into the
            // one new entry.
            listLocal.removeIf(otherUsers -> otherUsers.getUserCodeParrainage().equals(otherUser.getUserCodeParrainage()));
            listLocal.add(otherUser);
            listManagersotherUsersList.add(new ListManager(listLocal));
            deleteInList(listManagersotherUsersList);
        }catch (Exception e){

        }
    }
    /**
     * Builds new OtherUsers objects carrying only name, usedAt, image and code; any other property
     * of the source objects stays at its default in the copies, and changing a copy leaves the
     * cached entries alone.
     */
    public static List<OtherUsers> deepCopyList(List<OtherUsers> originalList){
        List<OtherUsers> newList = new ArrayList<>();
        for(OtherUsers user:originalList){
            OtherUsers newUser = new OtherUsers();
            // Copy properties
            newUser.setUserNom(user.getUserNom());
            newUser.setUsedAt(user.getUsedAt());
            newUser.setUserImage(user.getUserImage());
            newUser.setUserCodeParrainage(user.getUserCodeParrainage());
            newList.add(newUser);
        }
        return newList;
    }
    /**
     * Prunes each snapshot history in turn and then removes finished tasks; the plain lists such
     * as userList or compteurList are not touched.
     */
    public static void cleanLiveVar(){
        deleteInList(listManagersotherUsersList);
        deleteInList(listManagersadminRoomList);
        deleteInList(listManagersallRoomsList);
        deleteInList(listManagersmessagePvList);
        deleteInList(listManagersconversationPrivateList);
        deleteInList(listManagersmessageRmList);
        deleteInDisposableTaskList();
    }
    /**
     * Drops every tracked task whose Disposable reports that it is disposed; tasks still running
     * stay in the map.
     */
    public static void deleteInDisposableTaskList(){
        try{
            // Loops over a copy of the keys so entries can be removed from the HashMap during the
            // loop without a ConcurrentModificationException.
            final List<Long> userIds=new ArrayList<>(disposableTaskInfoList.keySet());
            for (final Long userId:userIds){
                // Each entry has its own try, so a failure on one, such as a null value, does not
                // stop the others from being checked.
                try{
                    if(disposableTaskInfoList.get(userId).getDisposable().isDisposed()){
                        disposableTaskInfoList.remove(userId);
                    }
                }catch (Exception e){

                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Returns a copy of the newest other-users snapshot only when it is over the size limit. For
     * example, 501 entries give a 501-element copy, while 500 or fewer, no snapshot, or an
     * exception give an empty list.
     */
    public static List<OtherUsers> CleanOtherUsers(){
        if(!listManagersotherUsersList.isEmpty()){
            try {
                ListManager listManager=listManagersotherUsersList.get(listManagersotherUsersList.size()-1);
                listManager.setInUse(listManager.getInUse()+1);
                List<OtherUsers> listLocal_copy=(List<OtherUsers>) (List) listManager.getList();
                if(listLocal_copy.size()>otherUsersMaxSize) {
                    ArrayList<OtherUsers> listLocal=(ArrayList<OtherUsers>) ((ArrayList<OtherUsers>) listLocal_copy).clone();
                    listManager.setInUse(listManager.getInUse()-1);
                    return listLocal;
                } else{
                    listManager.setInUse(listManager.getInUse()-1);
                }
            }catch (Exception e){
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }
    /**
     * Finds the first snapshot, in list order, with inUse above zero and removes every snapshot
     * whose id is below its id. When none is in use, the newest snapshot's id is the cutoff, so
     * only snapshots with that id or higher are kept.
     */
    private static void deleteInList(List<ListManager> originalList){
        try {
            if(!originalList.isEmpty()){
                Optional<ListManager> firstElement=originalList.stream()
                .filter(element->element.getInUse()>0)
                .findFirst();
                if(firstElement.isPresent()){
                    final int id=firstElement.get().getId();
                    originalList.removeIf(element->element.getId()<id);
                }else{
                    final int id=originalList.get(originalList.size()-1).getId();
                    originalList.removeIf(element->element.getId()<id);
                }
                // With more than 20 left, the id at index size-20 becomes the cutoff. For example,
                // with 25 entries that is index 5, so when ids rise in list order the five entries
                // before it are removed and 20 remain.
                if(originalList.size()>20){
                    final int id=originalList.get(originalList.size()-20).getId();
                    originalList.removeIf(element->element.getId()<id);
                }
            }
        }catch (Exception e){

        }
    }

    //------------------------------------------------------------------------------
    static List<User> userList= new ArrayList<>();
    /**
     * Returns the live list, not a copy, so changes made through it affect the shared state
     * directly.
     */
    public static List<User> getUserList() {
        return userList;
    }

    /**
     * Stores the reference as given; the caller's list becomes the shared one.
     */
    public static void setUserList(List<User> userList) {
        LiveVar.userList = userList;
    }

    //------------------------------------------------------------------------------
    private static final Object lockcompteurList=new Object();
    static List<Compteur> compteurList = new ArrayList<>();
    /**
     * The lock covers only reading the reference. The returned list is the live one, and the lock
     * is not held while callers use it.
     */
    public static List<Compteur> getCompteurList() {
        synchronized (lockcompteurList){
            return compteurList;
        }
    }

    public static void setCompteurList(List<Compteur> compteurList) {
        synchronized (lockcompteurList){
            LiveVar.compteurList = compteurList;
        }
    }

    //------------------------------------------------------------------------------
    private static final Object lockcurrencyList=new Object();
    static List<Currency> currencyList = new ArrayList<>();
    public static List<Currency> getCurrencyList() {
        return currencyList;
    }

    /**
     * Swaps the reference under lockcurrencyList; the passed list itself becomes the shared one,
     * with no copy.
     */
    public static void setCurrencyList(List<Currency> currencyList) {
       synchronized (lockcurrencyList){
           LiveVar.currencyList = currencyList;
       }
    }

    //------------------------------------------------------------------------------
    static List<ListManager> listManagersadminRoomList=new ArrayList<>();
    /**
     * Publishes the given list as the newest snapshot without copying or pruning.
     */
    public static void setAdminRoomList(List<AdminRoom> adminRoomList){
        listManagersadminRoomList.add(new ListManager(adminRoomList));
    }
    /**
     * Returns the first admin entry in the newest snapshot whose idUser matches, as the stored
     * object, or null when none matches or no snapshot exists.
     */
    public static AdminRoom getAdminRoomByUserId(String idUser){
        if(!listManagersadminRoomList.isEmpty()){
            ListManager listManager=listManagersadminRoomList.get(listManagersadminRoomList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<AdminRoom> adminRooms=(List<AdminRoom>) (List) listManager.getList();
            for(AdminRoom adminRoom:adminRooms){
                if(adminRoom.getIdUser().equals(idUser)){
                    listManager.setInUse(listManager.getInUse()-1);
                    return adminRoom;
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        return null;
    }
    /**
     * Same search, but idUser and idRoom must both match, so a user listed for several rooms
     * resolves to the entry for one specific room.
     */
    public static AdminRoom getAdminRoomByUserId(String idUser, String idRoom){
        if(!listManagersadminRoomList.isEmpty()){
            ListManager listManager=listManagersadminRoomList.get(listManagersadminRoomList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<AdminRoom> adminRooms=(List<AdminRoom>) (List) listManager.getList();
            for(AdminRoom adminRoom:adminRooms){
                if(adminRoom.getIdUser().equals(idUser) && adminRoom.getIdRoom().equals(idRoom)){
                    listManager.setInUse(listManager.getInUse()-1);
                    return adminRoom;
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        return null;
    }

    //------------------------------------------------------------------------------
    static List<ListManager> listManagersallRoomsList=new ArrayList<>();
    /**
     * Reads the newest rooms snapshot, marks stale rooms and returns a shallow copy; with no
     * snapshot it returns an empty list.
     */
    public static List<AllRooms> getAllRoomsList(){
        List<AllRooms> allRooms=new ArrayList<>();
        if(!listManagersallRoomsList.isEmpty()){
            ListManager listManager=listManagersallRoomsList.get(listManagersallRoomsList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            allRooms=(List<AllRooms>) (List) listManager.getList();
            LocalDateTime now=LocalDateTime.now();
            for(AllRooms room:allRooms){
                LocalDateTime roomUpdatedTime;
                try {
                    // updatedAt is parsed with utils.formatterEN. If that fails, the string is
                    // passed through utils.stringNumberUnifier and parsed again, and a second
                    // failure propagates to the caller.
                    roomUpdatedTime =LocalDateTime.parse(room.getUpdatedAt(),utils.formatterEN);
                }catch (Exception e){
                    roomUpdatedTime=LocalDateTime.parse(utils.stringNumberUnifier(room.getUpdatedAt()),utils.formatterEN);
                }
                // A room is stale when its last update is more than five minutes old. At 12:10 a
                // room updated at 12:04 qualifies, because 12:05 is after 12:04, so numberOnline
                // becomes "-". The setter changes the shared room object, so the mark stays in the
                // snapshot.
                if(now.minusMinutes(5).isAfter(roomUpdatedTime)){
                    room.setNumberOnline("-");
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        // The cast holds because allRooms is either the new ArrayList or the snapshot list; clone
        // copies the list but not the rooms.
        return (ArrayList<AllRooms>) ((ArrayList<AllRooms>) allRooms).clone();
    }
    /**
     * Returns the stored room whose idRoom matches, not a copy, or null.
     */
    public static AllRooms getAllRoomsById(String idAllRooms){
        if(!listManagersallRoomsList.isEmpty()){
            ListManager listManager=listManagersallRoomsList.get(listManagersallRoomsList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<AllRooms> allRoomsList=(List<AllRooms>) (List) listManager.getList();
            for(AllRooms allRooms: allRoomsList){
                if(allRooms.getIdRoom().equals(idAllRooms)){
                    listManager.setInUse(listManager.getInUse()-1);
                    return allRooms;
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        return null;
    }
    /**
     * Publishes the given list as the newest snapshot without copying or pruning.
     */
    public static void setAllRoomsList(List<AllRooms> allRoomsList){
        listManagersallRoomsList.add(new ListManager(allRoomsList));
    }
    

    //------------------------------------------------------------------------------
    static List<ListManager> listManagersconversationPrivateList=new ArrayList<>();
    /**
     * Returns a shallow copy of the newest snapshot, or a new empty list when there is none.
     */
    public static List<ConversationPrivate> getConversationPrivateList(){
        if(!listManagersconversationPrivateList.isEmpty()){
            ListManager listManager=listManagersconversationPrivateList.get(listManagersconversationPrivateList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<ConversationPrivate> listLocal=(List<ConversationPrivate>) (List) listManager.getList();
            listManager.setInUse(listManager.getInUse()-1);
            return (ArrayList<ConversationPrivate>) ((ArrayList<ConversationPrivate>) listLocal).clone();
        }
        return new ArrayList<>();
    }
    public static void setConversationPrivateList(List<ConversationPrivate> conversationPrivateList){
        listManagersconversationPrivateList.add(new ListManager(conversationPrivateList));
    }
    /**
     * Compares the argument with each conversation's userCodeParrainage and returns the first
     * match from the newest snapshot, or null.
     */
    public static ConversationPrivate getConversationPriavetById(String idConversation){
        if(!listManagersconversationPrivateList.isEmpty()){
            ListManager listManager=listManagersconversationPrivateList.get(listManagersconversationPrivateList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<ConversationPrivate> conversations=(List<ConversationPrivate>) (List) listManager.getList();
            for(ConversationPrivate conversation:conversations){
                if(conversation.getUserCodeParrainage().equals(idConversation)){
                    listManager.setInUse(listManager.getInUse()-1);
                    return conversation;
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        return null;
    }

    //------------------------------------------------------------------------------
    static List<DateCondition> conditionList= new ArrayList<>();
    public static List<DateCondition> getConditionList() {
        return conditionList;
    }

    public static void setConditionList(List<DateCondition> conditionList) {
        LiveVar.conditionList = conditionList;
    }

    //------------------------------------------------------------------------------
    static List<Favorie> favorieList= new ArrayList<>();
    public static List<Favorie> getFavorieList() {
        return favorieList;
    }

    public static void setFavorieList(List<Favorie> favorieList) {
        LiveVar.favorieList = favorieList;
    }

    //------------------------------------------------------------------------------
    static List<ListManager> listManagersmessagePvList=new ArrayList<>();
    /**
     * Publishes the given list as the newest snapshot without copying or pruning.
     */
    public static void setMessagePvList(List<MessagePv> messagePvList){
        listManagersmessagePvList.add(new ListManager(messagePvList));
    }
    /**
     * Returns the first message in the newest snapshot with that idMessage, or null.
     */
    public static MessagePv getMessagePvById(String idMessage){
        if(!listManagersmessagePvList.isEmpty()){
            ListManager listManager=listManagersmessagePvList.get(listManagersmessagePvList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<MessagePv> messages=(List<MessagePv>) (List) listManager.getList();
            for(MessagePv messagePv:messages){
                if(messagePv.getIdMessage().equals(idMessage)){
                    listManager.setInUse(listManager.getInUse()-1);
                    return messagePv;
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        return null;
    }
    /**
     * Collects every message of the conversation, in snapshot order, into a new list; the message
     * objects are shared. The list is empty when none match or no snapshot exists.
     */
    public static List<MessagePv> getMessagePvByIdConversation(String idConversation){
        List<MessagePv> messages=new ArrayList<>();
        if(!listManagersmessagePvList.isEmpty()){
            ListManager listManager=listManagersmessagePvList.get(listManagersmessagePvList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<MessagePv> local_Messages=(List<MessagePv>) (List) listManager.getList();
            for(int i=0;i<local_Messages.size();i++){
                if(local_Messages.get(i).getIdConversation().equals(idConversation)){
                    messages.add(local_Messages.get(i));
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        return messages;
    }
    /**
     * Both ids must match; returns the stored message or null.
     */
    public static MessagePv getMessagePvByIdConversationAndMessage(String idConversation,String idMessage){
        if(!listManagersmessagePvList.isEmpty()){
            ListManager listManager=listManagersmessagePvList.get(listManagersmessagePvList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<MessagePv> messages=(List<MessagePv>) (List) listManager.getList();
            for(MessagePv messagePv:messages){
                if(messagePv.getIdConversation().equals(idConversation) &&
                        messagePv.getIdMessage().equals(idMessage)){
                    listManager.setInUse(listManager.getInUse()-1);
                    return messagePv;
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        return null;
    }
    //------------------------------------------------------------------------------
    static List<ListManager> listManagersmessageRmList=new ArrayList<>();
    /**
     * Replaces the whole history, dropping every snapshot, including any a reader currently holds;
     * a reader that already has a ListManager keeps its own reference.
     */
    public static void initListManagersmessageRmList(){
        listManagersmessageRmList=new ArrayList<>();
    }
    public static void setMessageRmList(List<MessageRm> messageRmList){
        listManagersmessageRmList.add(new ListManager(messageRmList));
    }
    /**
     * Copy-on-write append with de-duplication: a message whose idMessage is already in the newest
     * snapshot is ignored, and no new snapshot is made. With no snapshot yet, the message starts a
     * one-element history. New snapshots are pruned only when cleanLiveVar runs.
     */
    public static void addMessageRmList(MessageRm message){
        if(!listManagersmessageRmList.isEmpty()){
            ListManager listManager=listManagersmessageRmList.get(listManagersmessageRmList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<MessageRm> messages=(ArrayList<MessageRm>) ((ArrayList<?>) listManager.getList()).clone();
            listManager.setInUse(listManager.getInUse()-1);
            boolean exist=messages.stream().anyMatch
                    (messageRm1 -> messageRm1.getIdMessage().equals(message.getIdMessage()));
            if(!exist){
                messages.add(message);
                // keep only the last 100 messages
                List<MessageRm> limitedList=messages.stream()
                        .skip(Math.max(0,  messages.size() - 100))
                        .collect(Collectors.toList());
                // With 101 messages after the add, skip(1) drops the oldest one; with 60, max(0,
                // -40) is 0 and all of them are kept.
                listManagersmessageRmList.add(new ListManager(limitedList));
            }
        }else{
            List<MessageRm> messages=new ArrayList<>();
            messages.add(message);
            listManagersmessageRmList.add(new ListManager(messages));
        }
    }
    /**
     * Returns the first message in the newest snapshot with that idMessage, whatever its room, or
     * null.
     */
    public static MessageRm getMessageRoomById(String idMessage){
        if(!listManagersmessageRmList.isEmpty()){
            ListManager listManager=listManagersmessageRmList.get(listManagersmessageRmList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<MessageRm> messageRmList=(List<MessageRm>) (List) listManager.getList();
            for(MessageRm messageRm:messageRmList){
                if(messageRm.getIdMessage().equals(idMessage)){
                    listManager.setInUse(listManager.getInUse()-1);
                    return messageRm;
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        return null;
    }
    /**
     * Filters the newest snapshot by idRoom, keeping snapshot order, and returns a clone of that
     * new list; the result is empty when nothing matches or no snapshot exists.
     */
    public static List<MessageRm> getMessageRoomByIdRoom(String idRoom){
        ArrayList<MessageRm> messages=new ArrayList<>();
        if(!listManagersmessageRmList.isEmpty()){
            ListManager listManager=listManagersmessageRmList.get(listManagersmessageRmList.size()-1);
            listManager.setInUse(listManager.getInUse()+1);
            List<MessageRm> local_messages=(List<MessageRm>) (List) listManager.getList();
            for(int i=0;i<local_messages.size();i++){
                if(local_messages.get(i).getIdRoom().equals(idRoom)){
                    messages.add(local_messages.get(i));
                }
            }
            listManager.setInUse(listManager.getInUse()-1);
        }
        messages=(ArrayList<MessageRm>)messages.clone();
        return messages;
    }
}

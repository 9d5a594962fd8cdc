/*
 * Keeps one process-wide array of five Micro slots in a static field, addressed by a 1-based id,
 * and updates it from backend JSON. The array must be filled through getMicros, initMicros or
 * initFromBackend before getMicro, closeMicro, openMicro or useMicro, because those index it
 * directly.
 */
package my.game.sntat;

import org.json.JSONObject;

public class MicroClass2 {


    private static Micro[] roomMicros;
    public static Micro[] getMicros(){
        if(roomMicros==null){
            initMicros();
        }
        return roomMicros;
    }
    /**
     * Slot ids run from 1 to 5 and map to indexes 0 to 4; an id of 0 or 6 falls outside the array.
     */
    public static Micro getMicro(int id){
        return roomMicros[id - 1];
    }

    public static void initMicros(){
        roomMicros = new Micro[5];
        for(int i=0;i<5;i++){
            roomMicros[i] = new Micro(i+1);
        }
    }
    /**
     * Replaces the slot with a fresh closed placeholder and discards its user data, whereas
     * openMicro only changes the state of the existing object.
     */
    public static void closeMicro(int id){
        roomMicros[id - 1] = new Micro(id);
    }
    public static void openMicro(int id){
        roomMicros[id - 1].setState(MicroStats.OPEN);
    }
    public static void useMicro(int id,String userName,String userImage,String codeParrainage,MicroStats microStats){
        roomMicros[id - 1 ].setUserName(userName);
        roomMicros[id - 1 ].setUserImage(userImage);
        roomMicros[id - 1 ].setCodeParrainage(codeParrainage);
        roomMicros[id - 1 ].setState(microStats);
    }

    public static void useMicro(int id,String userName,String userImage,String codeParrainage){
        roomMicros[id - 1] = new Micro(id,userName,userImage,codeParrainage);
    }

    /**
     * Fills slots 1 to 5 in order. If a key is absent, getString throws, so slots before that key
     * hold the new values and later slots keep their old contents.
     */
    public static void initFromBackend(JSONObject microJsonObject) {
        if(roomMicros==null){
            initMicros();
        }
        try{
            useMicro(1,microJsonObject.getString("micro1Nom"),microJsonObject.getString("micro1Image"),microJsonObject.getString("micro1"));
            useMicro(2,microJsonObject.getString("micro2Nom"),microJsonObject.getString("micro2Image"),microJsonObject.getString("micro2"));
            useMicro(3,microJsonObject.getString("micro3Nom"),microJsonObject.getString("micro3Image"),microJsonObject.getString("micro3"));
            useMicro(4,microJsonObject.getString("micro4Nom"),microJsonObject.getString("micro4Image"),microJsonObject.getString("micro4"));
            useMicro(5,microJsonObject.getString("micro5Nom"),microJsonObject.getString("micro5Image"),microJsonObject.getString("micro5"));

        }catch (Exception e){

        }

    }
}

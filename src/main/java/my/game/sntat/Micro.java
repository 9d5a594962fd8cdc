/*
 * Describes one microphone slot by number, with the occupying user's name and image and a code
 * whose value decides the slot's state.
 */
package my.game.sntat;

public class Micro {
    Integer id;
    String userName;
    String userImage;
    String codeParrainage;
    MicroStats state;

    public Micro(Integer id, String userName, String userImage, String codeParrainage, MicroStats state) {
        this.id = id;
        this.userName = userName;
        this.userImage =userImage;
        this.codeParrainage =codeParrainage;
        this.state = state;
    }

    public Micro(Integer id, String userName, String userImage, String codeParrainage) {
        this.id = id;
        this.userName = userName;
        this.userImage =userImage;
        this.codeParrainage =codeParrainage;
        // State is derived from codeParrainage through setState(String), which calls equals on it,
        // so the code must be non-null.
        setState(codeParrainage);
    }

    /**
     * Builds an empty, closed slot: name, image and code are all "_", the same code that
     * setState(String) maps to CLOSED.
     */
    public Micro(Integer id) {
        this.id = id;
        this.userName ="_";
        this.userImage ="_";
        this.codeParrainage ="_";
        this.state = MicroStats.CLOSED;
    }

    public String getCodeParrainage() {
        return codeParrainage;
    }

    public void setCodeParrainage(String codeParrainage) {
        this.codeParrainage = codeParrainage;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public MicroStats getState() {
        return state;
    }

    public void setState(MicroStats state) {
        this.state = state;
    }
    /**
     * Maps a code to a state: "_" gives CLOSED, "a" gives OPEN, and any other value, for example a
     * user's code, gives USED_MEMBER. The comparison is exact and case-sensitive, so "A" counts as
     * a used slot.
     */
    public void setState(String state) {
        if(state.equals("_")){
            this.state = MicroStats.CLOSED;
        }else if(state.equals("a")){
            this.state = MicroStats.OPEN;
        }else{
            this.state = MicroStats.USED_MEMBER;
        }
    }
}

/*
 * Plain holder for one message: its text, id, a numeric vue count and a type string, all set by
 * the constructor and read or replaced through package-level accessors.
 */
package my.game.sntat;

public class MessagePub {
    String created_at, updated_at,
            text;
    String id;
        int vue;
    String type;
    public MessagePub(String message, String id,int vue,String type) {
        this.text = message;
        this.id = id;
       this.vue = vue;
       this.type=type;
    }

    String getmsg() {
        return text;
    }
    /**
     * Returns a new string with a fixed run of spaces appended; msg itself is left unchanged.
     */
    String AddEspase(String msg) {
        return msg + "              ";
    }
    void setMsg(String msg) {
        this.text = msg;
    }

    String getid() {
        return id;
    }

    void setid(String id) {
        this.id = id;
    }


    public int getVue() {
        return vue;
    }
    void setVue(int vue) {
        this.vue = vue;
    }

    void settype(String type) {
        this.type = type;
    }


    String gettype() {
        return type;
    }


}

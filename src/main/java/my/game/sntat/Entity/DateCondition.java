package my.game.sntat.Entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DateCondition {
    @PrimaryKey(autoGenerate = true)
    public int id;

    String dateUpdateName;
    String dateUpdateImage;
    String dateUpdateBadget;

    public DateCondition(){

    }

    /**
     * The match on isName is case-sensitive. "NAME" sets dateUpdateName, "IMAGE" sets
     * dateUpdateImage, and anything else, including "name" or "BADGE", sets dateUpdateBadget. The
     * other two fields stay null. isName must not be null, because equals is called on it.
     */
    public DateCondition(String dateUpdate, String isName) {
        if(isName.equals("NAME")){
            this.dateUpdateName = dateUpdate;
        }else if(isName.equals("IMAGE")){
            this.dateUpdateImage = dateUpdate;
        }else {
            this.dateUpdateBadget = dateUpdate;
        }

    }

    public String getDateUpdateBadget() {
        return dateUpdateBadget;
    }

    public void setDateUpdateBadget(String dateUpdateBadget) {
        this.dateUpdateBadget = dateUpdateBadget;
    }

    public String getDateUpdateName() {
        return dateUpdateName;
    }

    public void setDateUpdateName(String dateUpdateName) {
        this.dateUpdateName = dateUpdateName;
    }

    public String getDateUpdateImage() {
        return dateUpdateImage;
    }

    public void setDateUpdateImage(String dateUpdateImage) {
        this.dateUpdateImage = dateUpdateImage;
    }
}

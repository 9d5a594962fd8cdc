package my.game.sntat.Entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Currency {
    /**
     * A new object has id 0, which Room treats as unset and replaces with a generated key on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    String currencyDollar;
    String currencyMin;
    String pointToDiamond;



    public Currency() {
    }

    public Currency(String currencyDollar, String currencyMin, String pointToDiamond) {
        this.currencyDollar = currencyDollar;
        this.currencyMin = currencyMin;
        this.pointToDiamond = pointToDiamond;
    }

    public String getPointToDiamond() {
        return pointToDiamond;
    }

    public void setPointToDiamond(String pointToDiamond) {
        this.pointToDiamond = pointToDiamond;
    }

    public String getCurrencyDollar() {
        return currencyDollar;
    }

    public void setCurrencyDollar(String currencyDollar) {
        this.currencyDollar = currencyDollar;
    }

    public String getCurrencyMin() {
        return currencyMin;
    }

    public void setCurrencyMin(String currencyMin) {
        this.currencyMin = currencyMin;
    }
}

package my.game.sntat.Entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The user's running counter, with the start and end dates that the server gave it.
 */
@Entity
public class Compteur {
    /**
     * Room fills id on insert; leave it at 0 when building a new row.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * The dates are kept as strings, unparsed.
     */
    String dateDebut;
    String dateFin;

    public Compteur(String dateDebut, String dateFin) {
        this.dateDebut = dateDebut;
        this.dateFin = dateFin;
    }

    public String getDateDebut() {
        return dateDebut;
    }

    public String getDateFin() {
        return dateFin;
    }
}

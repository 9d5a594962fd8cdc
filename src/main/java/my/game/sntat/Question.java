/*
 * Sends a question between Android components as a Parcelable. writeToParcel writes the eight
 * strings in field order, and the Parcel constructor reads them back in that order through the
 * main constructor. niveau has no getter.
 */
package my.game.sntat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game question: type "Choix" has four choices, other types are true/false.
 */
public class Question implements Parcelable {
    String type;
    String text;
    String niveau;
    String id;
    String choixA;
    String choixB;
    String choixC;
    String choixD;

    public Question(String type, String text, String niveau, String id, String choixA, String choixB, String choixC, String choixD) {
        this.type = type;
        this.text = text;
        this.niveau = niveau;
        this.id = id;
        this.choixA = choixA;
        this.choixB = choixB;
        this.choixC = choixC;
        this.choixD = choixD;
    }

    /**
     * Java evaluates these arguments left to right, so the reads line up with writeToParcel; if
     * either side were reordered, fields would swap without any error.
     */
    protected Question(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(niveau);
        dest.writeString(id);
        dest.writeString(choixA);
        dest.writeString(choixB);
        dest.writeString(choixC);
        dest.writeString(choixD);
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    /**
     * id is the only field that can change after construction.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getChoixA() {
        return choixA;
    }

    public String getChoixB() {
        return choixB;
    }

    public String getChoixC() {
        return choixC;
    }

    public String getChoixD() {
        return choixD;
    }
}

/*
 * Holds a delegate's seven text fields. Each is set once in the constructor and read through its
 * getter; there are no setters.
 */
package my.game.sntat;

public class Delegate {
    String remarque;
    String name;
    String pays;
    String ville;
    String phone;
    String adresse;
    String codeParrainage;

    /**
     * All seven parameters are Strings, so swapped arguments still compile; callers must pass them
     * in the order of the fields.
     */
    public Delegate(String remarque, String name, String pays, String ville, String phone, String adresse, String codeParrainage) {
        this.remarque = remarque;
        this.name = name;
        this.pays = pays;
        this.ville = ville;
        this.phone = phone;
        this.adresse = adresse;
        this.codeParrainage = codeParrainage;
    }

    public String getRemarque() {
        return remarque;
    }

    public String getName() {
        return name;
    }

    public String getPays() {
        return pays;
    }

    public String getVille() {
        return ville;
    }

    public String getPhone() {
        return phone;
    }

    public String getAdresse() {
        return adresse;
    }

    public String getCodeParrainage() {
        return codeParrainage;
    }
}

/*
 * Holds one offer's price, id and view count as strings, which the adapter reads to fill rows and
 * to build the purchase request.
 */
package my.game.sntat;

public class OffreData {
    String Prise, id, Vue;

    public OffreData(String prise, String id, String vue) {
        Prise = prise;
        this.id = id;
        Vue = vue;
    }

    String getPrise() {
        return Prise;
    }

    void setPrise(String prise) {
        Prise = prise;
    }

    String getid() {
        return id;
    }

    void setid(String id) {
        this.id = id;
    }

    String getVue() {
        return Vue;
    }

    void setVue(String vue) {
        Vue = vue;
    }
}

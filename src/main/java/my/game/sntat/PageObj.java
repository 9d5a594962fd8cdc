package my.game.sntat;

import org.json.JSONArray;

/**
 * One page of a paged server list, with the server's page links ({url, label}).
 */
public class PageObj {
    JSONArray data;
    /**
     * Both page numbers are stored as given; no range check is made.
     */
    int currentPage;
    int totalPage;
    JSONArray linksPosition;

    public PageObj(JSONArray data, int currentPage, int totalPage, JSONArray linksPosition) {
        this.data = data;
        this.currentPage = currentPage;
        this.totalPage = totalPage;
        this.linksPosition = linksPosition;
    }

    public JSONArray getData() {
        return data;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public JSONArray getLinksPosition() {
        return linksPosition;
    }
}

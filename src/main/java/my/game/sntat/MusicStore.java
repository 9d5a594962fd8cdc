/*
 * Pairs a track's display name with its path; both are set in the constructor and can be replaced
 * through the setters, with no checks.
 */
package my.game.sntat;

public class MusicStore {

    String nameMusic;
    String pathMusic;

    public MusicStore( String nameMusic, String pathMusic) {
           this.nameMusic = nameMusic;
        this.pathMusic = pathMusic;
    }



    public String getNameMusic() {
        return nameMusic;
    }

    public void setNameMusic(String nameMusic) {
        this.nameMusic = nameMusic;
    }

    public String getPathMusic() {
        return pathMusic;
    }

    public void setPathMusic(String pathMusic) {
        this.pathMusic = pathMusic;
    }
}

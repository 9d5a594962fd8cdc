/*
 * Lists MusicStore tracks inside a dialog, each row with a name cut to fifteen characters, a play
 * button and a delete button. Play stores the track's path and a clicked flag in utils and closes
 * the dialog. Delete removes the matching file from the app cache directory and drops the row,
 * unless that track is the one utils holds as current.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

public class CustemMusicListAdapter extends ArrayAdapter<MusicStore> {

    Context context;
    int resource;
    List<MusicStore> musicStoreList;
    Activity myAct;
    AlertDialog alertDialog;


    public CustemMusicListAdapter(Context context, AlertDialog alertDialog, Activity act, int resource, List<MusicStore> musicStoreList) {
        // ArrayAdapter keeps the same list it is given, so remove() below shrinks musicStoreList
        // and getCount follows it.
        super(context, resource, musicStoreList);
        this.context = context;
        this.resource = resource;
        this.musicStoreList = musicStoreList;
        this.myAct = act;
        this.alertDialog = alertDialog;
    }

    @Override
    public int getCount() {
        return musicStoreList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MusicStore getItem(int position) {
        return musicStoreList.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(myAct);
        final View view = layoutInflater.inflate(resource, parent, false);

        final MusicStore musicStore = musicStoreList.get(position);

        TextView nameOfMusicTV = (TextView) view.findViewById(R.id.nameOfMusicTV);
        ImageView playThisMusic = (ImageView) view.findViewById(R.id.playThisMusic);
        ImageView deleteThisMusic = (ImageView) view.findViewById(R.id.deleteThisMusic);

        // No ellipsis is added: a 20-character name shows only its first 15 characters, and names
        // of 15 or fewer show whole.
        if (musicStore.getNameMusic().length() > 15) {
            nameOfMusicTV.setText(musicStore.getNameMusic().substring(0, 15));
        }else {
            nameOfMusicTV.setText(musicStore.getNameMusic());
        }

        playThisMusic.setOnClickListener(view1 -> {

            // The path and the flag are set before the dialog closes, so a dismiss listener
            // already sees the chosen track.
            utils.setpathCurrentMusic(musicStore.getPathMusic());
            utils.clickedMusic = true;
            alertDialog.dismiss();
        });

        deleteThisMusic.setOnClickListener(view12 -> {

            // listFiles returns null when the directory cannot be read, hence the check before the
            // loop.
            File[] cacheFiles = context.getCacheDir().listFiles();

            if (cacheFiles != null) {
                for (File cacheFile : cacheFiles) {
                    // Matches the cache file whose name equals the file name of this track's path.
                    if (cacheFile.getName().equals(new File(musicStore.getPathMusic()).getName())) {

                        // the track currently playing is never deleted
                        if (!utils.getpathCurrentMusic().equals(musicStore.getPathMusic())) {
                            cacheFile.delete();
                            // File names are unique within one directory, so at most one row is
                            // removed per tap.
                            remove(musicStore);
                            notifyDataSetInvalidated();
                        }
                    }
                }
            }
        });

        return view;
    }
}

/*
 * Builds one list row per Contact from the caller's layout. The question is set on every call, and
 * the answer view is shown with its text only when repondu is not 0.
 */
package my.game.sntat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The user's questions to the admins, with the answer once given.
 */
public class CustomContactAdapter extends ArrayAdapter<Contact> {

    /**
     * Layout id from the caller, kept so getView can inflate rows itself; that layout must contain
     * the contactQuestion and contactReponse views.
     */
    int resource;

    public CustomContactAdapter(@NonNull Context context, int resource, @NonNull List<Contact> contactList) {
        super(context, resource, contactList);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        Contact contact = getItem(position);

        TextView contactQuestion = view.findViewById(R.id.contactQuestion);
        TextView contactReponse = view.findViewById(R.id.contactReponse);
        contactQuestion.setText(contact.getQuestion());
        // Because rows are recycled, both branches set the answer's visibility; if either were
        // left out, a reused row could show another contact's answer.
        if (contact.getRepondu() == 0) {
            contactReponse.setVisibility(View.GONE);
        } else {
            contactReponse.setText(contact.getReponse());
            contactReponse.setVisibility(View.VISIBLE);
        }
        return view;
    }
}

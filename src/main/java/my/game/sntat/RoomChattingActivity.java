package my.game.sntat;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A chat room: "roomName" is the room id, "roomNameName" its name. It binds RoomChattingService,
 * which joins the room.
 */
public class RoomChattingActivity extends AppCompatActivity {

    String roomId;
    RoomChattingService roomChattingService;
    TextView roomNameTV;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            roomChattingService = ((RoomChattingService.MonServiceBinder) binder).getService();
            roomChattingService.demarrageService(roomId);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            roomChattingService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_chatting);
        roomId = getIntent().getStringExtra("roomName");
        roomNameTV = findViewById(R.id.roomNameTV);
        roomNameTV.setText(getIntent().getStringExtra("roomNameName"));
        bindService(new Intent(this, RoomChattingService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }
}

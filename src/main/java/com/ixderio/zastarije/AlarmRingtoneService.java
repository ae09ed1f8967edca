/*
 * Turns each alarm start into a ringing foreground alarm: it builds the confirmation intent from
 * the incoming extras, shows an ongoing high-priority notification that can open it full screen,
 * starts the looping alarm sound and opens the screen. The player is the only mutable state; it
 * lives from the first start until onDestroy releases it, so the sound lasts until the service is
 * destroyed.
 */
package com.ixderio.zastarije;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Started by AlarmReceiver with IME, DOZA and ALARM_ID. It goes to the foreground with
 * notification 101, rings the alarm sound until it is stopped, opens ActivityPotvrdaTerapija and
 * schedules the 5-minute timeout. ActivityPotvrdaTerapija and TimeoutAlarmReceiver stop it.
 */
public class AlarmRingtoneService extends Service {

    private static final String TAG = "AlarmRingtoneService";
    private static final String CHANNEL_ID = "terapija";

    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String ime = intent.getStringExtra("IME");
        String doza = intent.getStringExtra("DOZA");
        // Defaults to -1 when the extra is missing. It is also the PendingIntent request code, so
        // each alarm id keeps its own intent, and a repeat of the same id replaces that intent's
        // extras.
        int alarmId = intent.getIntExtra("ALARM_ID", -1);

        Intent potvrda = new Intent(this, ActivityPotvrdaTerapija.class);
        // Copies every extra of the start intent, so the screen gets the same IME, DOZA and
        // ALARM_ID.
        potvrda.putExtras(intent);
        // Required when a service, which has no task of its own, starts an activity.
        potvrda.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, alarmId, potvrda,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channels exist from API 26. Creating one that already exists is allowed, so this runs on
        // every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel kanal = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.channel_name_therapy), NotificationManager.IMPORTANCE_HIGH);
            kanal.setDescription(getString(R.string.channel_description_therapy));
            getSystemService(NotificationManager.class).createNotificationChannel(kanal);
        }

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.reminder_notif_title))
                .setContentText(getString(R.string.reminder_notif_message, ime, doza))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .build();
        // Done before the sound is set up, so the notification shows even when playing fails.
        startForeground(101, notification);

        // One player rings for all alarms that fire before the service is stopped. A sound that
        // cannot be played is only logged, so the confirmation screen still opens.
        if (player == null) {
            player = new MediaPlayer();
            try {
                // Attributes only take effect when they are set before prepare().
                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
                player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (Exception e) {
                Log.e(TAG, "Greška pri puštanju alarma: " + e.getMessage());
            }
        }

        startActivity(potvrda);
        AlarmHelper.zakaziTimeoutAlarm(this, alarmId, ime, doza);
        // Keeps the system from restarting the service with a null intent after its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // The sound stops only here.
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

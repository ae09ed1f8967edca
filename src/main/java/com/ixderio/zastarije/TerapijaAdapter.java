/*
 * Binds each stored therapy JSON object to a row showing its name, dose with frequency, and every
 * daily dose time, and handles the row's delete button. The list is the caller's own, so deletions
 * here change it too. Deleting cancels the therapy's alarms through AlarmHelper, rewrites the
 * listaTerapija array in ZaStarijePrefs without that id, removes the row and announces the
 * deletion by voice.
 */
package com.ixderio.zastarije;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TerapijaAdapter extends RecyclerView.Adapter<TerapijaAdapter.TerapijaViewHolder> {

    private final List<JSONObject> listaTerapija;
    private final Context context;
    private static final String PREFS_NAME = "ZaStarijePrefs";
    private static final String KEY_LISTA = "listaTerapija";

    public TerapijaAdapter(Context context, List<JSONObject> listaTerapija) {
        this.context = context;
        this.listaTerapija = listaTerapija;
    }

    @NonNull
    @Override
    public TerapijaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_terapija, parent, false);
        return new TerapijaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TerapijaViewHolder holder, int position) {
        try {
            JSONObject terapija = listaTerapija.get(position);
            // getString and getInt throw on a missing key, which skips the rest of binding for
            // this row, including the delete handler.
            String ime = terapija.getString("ime");
            String doza = terapija.getString("doza");
            String ucestalost = terapija.getString("ucestalost");
            int sat = terapija.getInt("sat");
            int minuta = terapija.getInt("minuta");
            int idTerapije = terapija.getInt("id");

            holder.tvImeLijeka.setText(ime);
            holder.tvDozaUcestalost.setText(doza + " - " + ucestalost);

            // Prikaz svih vremena (npr. ako je 3 puta na dan)
            holder.tvVrijeme.setText(izracunajSvaVremena(sat, minuta, ucestalost));

            holder.btnObrisi.setOnClickListener(v -> {
                // The position is read at click time because earlier deletions shift rows, while
                // the id was captured when the row was bound.
                int pos = holder.getAdapterPosition();
                obrisiTerapiju(pos, idTerapije);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listaTerapija.size();
    }

    private String izracunajSvaVremena(int sat, int minuta, String ucestalost) {
        int broj = 1;
        try {
            // All digits in the frequency text are extracted and joined. Text without digits makes
            // parseInt throw, leaving a single dose.
            String cifra = ucestalost.replaceAll("\\D+", "");
            broj = Integer.parseInt(cifra);
            if (broj <= 0) broj = 1;
        } catch (Exception ignored) {
        }

        // Doses are spread from the start hour using integer division. Example: sat 20, minuta 5
        // and "3 puta" give razmak 8 and "20:05, 04:05, 12:05". Five doses give razmak 4.
        int razmak = 24 / broj;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < broj; i++) {
            int h = (sat + (i * razmak)) % 24;
            sb.append(String.format("%02d:%02d", h, minuta));
            if (i < broj - 1) sb.append(", ");
        }
        return sb.toString();
    }

    private void obrisiTerapiju(int pos, int idTerapije) {
        if (pos == RecyclerView.NO_POSITION) return;
        try {
            String ucestalost = listaTerapija.get(pos).getString("ucestalost");
            String ime = listaTerapija.get(pos).getString("ime");
            int broj = 1;
            try {
                broj = Integer.parseInt(ucestalost.replaceAll("\\D+", ""));
            } catch (Exception ignored) {
            }
            for (int i = 0; i < broj; i++) {
                // Alarm request codes are the id times ten plus the dose index. For example, id 7
                // with three doses cancels codes 70, 71 and 72.
                AlarmHelper.otkaziAlarm(context, (idTerapije * 10) + i);
            }

            // Brisanje iz SharedPreferences
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            JSONArray staraLista = new JSONArray(prefs.getString(KEY_LISTA, "[]"));
            JSONArray novaLista = new JSONArray();
            for (int i = 0; i < staraLista.length(); i++) {
                JSONObject item = staraLista.getJSONObject(i);
                // Stored entries are filtered by id, not by position, so every stored entry with
                // that id is dropped.
                if (item.getInt("id") != idTerapije) novaLista.put(item);
            }

            prefs.edit().putString(KEY_LISTA, novaLista.toString()).apply();
            // The in-memory list and the row are updated only after the write is queued, and apply
            // saves asynchronously.
            listaTerapija.remove(pos);
            notifyItemRemoved(pos);
            TTSManager.speak("Obrisala sam " + ime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class TerapijaViewHolder extends RecyclerView.ViewHolder {
        TextView tvImeLijeka, tvDozaUcestalost, tvVrijeme;
        Button btnObrisi;

        public TerapijaViewHolder(@NonNull View itemView) {
            super(itemView);
            tvImeLijeka = itemView.findViewById(R.id.tvImeLijeka);
            tvDozaUcestalost = itemView.findViewById(R.id.tvDozaUcestalost);
            tvVrijeme = itemView.findViewById(R.id.tvVrijeme);
            btnObrisi = itemView.findViewById(R.id.btnObrisi);
        }
    }
}

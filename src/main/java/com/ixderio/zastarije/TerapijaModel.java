/*
 * Holds one therapy entry with its id, name, dose and frequency text, plus a time of day kept as
 * separate hour and minute ints, all set once in the constructor and only read afterwards.
 */
package com.ixderio.zastarije;

// Objekt za pojedinačnu terapiju
public class TerapijaModel {
    private int id;
    private String imeTerapije;
    private String doza;
    private String ucestalost;
    /**
     * Hour and minute are stored without range checks, so any int is accepted.
     */
    private int sat;
    private int minuta;

    public TerapijaModel(int id, String imeTerapije, String doza, String ucestalost, int sat, int minuta) {
        this.id = id;
        this.imeTerapije = imeTerapije;
        this.doza = doza;
        this.ucestalost = ucestalost;
        this.sat = sat;
        this.minuta = minuta;
    }

    // Metode za čitanje podataka
    public int getId() { return id; }
    public String getImeTerapije() { return imeTerapije; }
    public String getDoza() { return doza; }
    public String getUcestalost() { return ucestalost; }

    public int getSat() { return sat; }
    public int getMinuta() { return minuta; }

    // Helper za ispis vremena (npr. "08:05")
    public String getVrijemeFormatted() {
        // Each part is zero-padded to two digits, e.g. sat 14 and minuta 7 give "14:07"; a
        // negative value prints with its minus sign.
        return String.format("%02d:%02d", sat, minuta);
    }
}

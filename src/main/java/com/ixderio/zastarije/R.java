package com.ixderio.zastarije;

public final class R {
    private R() {
    }

    public static final class array {
        public static int frequency_array = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int backgroundDark = 2131099677;
        public static int black = 2131099682;
        public static int boja_akcija = 2131099683;
        public static int boja_dugme = 2131099684;
        public static int boja_dugme_crvena = 2131099685;
        public static int boja_dugme_plava = 2131099686;
        public static int boja_dugme_pozadina = 2131099687;
        public static int boja_dugme_siva = 2131099688;
        public static int boja_dugme_zuta = 2131099689;
        public static int boja_edittext = 2131099690;
        public static int boja_lokacija = 2131099691;
        public static int boja_pozadina = 2131099692;
        public static int boja_pozadina_poluprovidna = 2131099693;
        public static int boja_spinner = 2131099694;
        public static int boja_tekst = 2131099695;
        public static int boja_tekst_dark = 2131099696;
        public static int boja_unos_hitna = 2131099697;
        public static int boja_unos_osoba = 2131099698;
        public static int borderGray = 2131099699;
        public static int btnGreen = 2131099706;
        public static int lineDivider = 2131099774;
        public static int podsjetnikBackground = 2131100602;
        public static int podsjetnikTekst = 2131100603;
        public static int purple_200 = 2131100612;
        public static int purple_500 = 2131100613;
        public static int purple_700 = 2131100614;
        public static int svijetlo_plava_pozadina = 2131100621;
        public static int teal_200 = 2131100628;
        public static int teal_700 = 2131100629;
        public static int white = 2131100632;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_blue_button = 2131230842;
        public static int bg_gray_button = 2131230843;
        public static int bg_podsjetnik_dark = 2131230844;
        public static int bg_red_button = 2131230845;
        public static int btn_brisi = 2131230846;
        public static int btn_snimi = 2131230855;
        public static int call_icon = 2131230856;
        public static int dugme_plavo = 2131230881;
        public static int edittext_background = 2131230882;
        public static int emergency_icon2 = 2131230883;
        public static int hand_logo = 2131230886;
        public static int ic_alarm = 2131230887;
        public static int ic_grid = 2131230899;
        public static int ic_launcher_background = 2131230901;
        public static int ic_launcher_foreground = 2131230902;
        public static int ic_notification = 2131230911;
        public static int img = 2131230913;
        public static int input_hitna = 2131230914;
        public static int input_osoba = 2131230915;
        public static int line_divider = 2131230916;
        public static int line_divlder = 2131230917;
        public static int rounded_button_amber = 2131230991;
        public static int sajo_logo = 2131230992;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnAdminPostavke = 2131296363;
        public static int btnBrojevi = 2131296364;
        public static int btnEnter = 2131296365;
        public static int btnHitna = 2131296366;
        public static int btnIzbrisiBrojeve = 2131296367;
        public static int btnLokacija = 2131296368;
        public static int btnObrisi = 2131296369;
        public static int btnPodsjetnik = 2131296370;
        public static int btnPosaljiLokaciju = 2131296371;
        public static int btnPosaljiSMS = 2131296372;
        public static int btnPotvrdi = 2131296373;
        public static int btnPoziv = 2131296374;
        public static int btnPozoviHitnu = 2131296375;
        public static int btnSacuvajKontakt = 2131296376;
        public static int btnSnimiBrojeve = 2131296377;
        public static int btnSnimiJezik = 2131296378;
        public static int btnSnimiTerapiju = 2131296379;
        public static int btnTerapija = 2131296380;
        public static int btnVratiSe = 2131296381;
        public static int editBroj = 2131296456;
        public static int editIme = 2131296457;
        public static int etBrojHitna = 2131296468;
        public static int etBrojOsoba = 2131296469;
        public static int etDoza = 2131296470;
        public static int etImeTerapije = 2131296471;
        public static int hand_logo = 2131296500;
        public static int imgSajoLogo = 2131296518;
        public static int layoutTopButtons = 2131296531;
        public static int listaKontakata = 2131296541;
        public static int nazivAplikacije = 2131296611;
        public static int recyclerViewTerapije = 2131296666;
        public static int spJezik = 2131296715;
        public static int spinnerUcestalost = 2131296718;
        public static int timePicker = 2131296773;
        public static int tvDoza = 2131296793;
        public static int tvDozaUcestalost = 2131296794;
        public static int tvImeLijeka = 2131296795;
        public static int tvLokacija = 2131296796;
        public static int tvNaslovGlavniMeni = 2131296797;
        public static int tvPorukaFallback = 2131296798;
        public static int tvPraznaLista = 2131296799;
        public static int tvVrijeme = 2131296800;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_brojevi = 2131492892;
        public static int activity_fallback = 2131492893;
        public static int activity_glavni_meni = 2131492894;
        public static int activity_hitna = 2131492895;
        public static int activity_lokacija = 2131492896;
        public static int activity_main = 2131492897;
        public static int activity_podsjetnik = 2131492898;
        public static int activity_postavke = 2131492899;
        public static int activity_potvrda_terapija = 2131492900;
        public static int activity_terapija = 2131492901;
        public static int item_terapija = 2131492920;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int acc_call_button = 2131755035;
        public static int acc_emergency_button = 2131755036;
        public static int alert_exit_message = 2131755037;
        public static int alert_exit_title = 2131755038;
        public static int all_deleted = 2131755039;
        public static int app_name = 2131755041;
        public static int background_permission = 2131755043;
        public static int calling_emergency = 2131755056;
        public static int calling_family = 2131755057;
        public static int cancelling = 2131755058;
        public static int channel_description_therapy = 2131755059;
        public static int channel_name_therapy = 2131755060;
        public static int close_window = 2131755065;
        public static int confirm_button_instruction = 2131755084;
        public static int confirm_intake = 2131755085;
        public static int confirm_therapy = 2131755086;
        public static int confirmation_message = 2131755087;
        public static int confirmation_successful = 2131755088;
        public static int contact_number_deleted = 2131755089;
        public static int contact_person_number = 2131755090;
        public static int current_time = 2131755091;
        public static int default_contact_number = 2131755092;
        public static int delete = 2131755093;
        public static int delete_all = 2131755094;
        public static int delete_error = 2131755095;
        public static int delete_numbers = 2131755096;
        public static int dose = 2131755097;
        public static int emergency_number = 2131755098;
        public static int emergency_number_deleted = 2131755099;
        public static int emergency_sms_sent = 2131755100;
        public static int enter_menu = 2131755101;
        public static int fallback_message = 2131755107;
        public static int fallback_notification = 2131755108;
        public static int fetch_location = 2131755109;
        public static int fill_all_fields = 2131755110;
        public static int frequency = 2131755111;
        public static int language_saved = 2131755115;
        public static int location = 2131755116;
        public static int location_message = 2131755117;
        public static int location_not_fetched = 2131755118;
        public static int location_sent = 2131755119;
        public static int location_title = 2131755120;
        public static int location_unavailable = 2131755121;
        public static int main_menu = 2131755139;
        public static int menu_instruction = 2131755162;
        public static int menu_nav_instruction = 2131755163;
        public static int message_error = 2131755164;
        public static int message_sent = 2131755165;
        public static int must_confirm = 2131755232;
        public static int name_not_found = 2131755233;
        public static int no_contact_number = 2131755236;
        public static int no_emergency_number = 2131755237;
        public static int no_number_or_location = 2131755238;
        public static int no_therapies = 2131755239;
        public static int numbers = 2131755240;
        public static int numbers_deleted = 2131755241;
        public static int numbers_saved = 2131755242;
        public static int opening_menu = 2131755243;
        public static int opening_video_call = 2131755244;
        public static int optimization_fallback = 2131755245;
        public static int permission_denied = 2131755251;
        public static int permission_granted = 2131755252;
        public static int permissions_denied_warning = 2131755253;
        public static int reject_therapy = 2131755254;
        public static int reminder = 2131755255;
        public static int reminder_notif_message = 2131755256;
        public static int reminder_notif_title = 2131755257;
        public static int reminder_title = 2131755258;
        public static int request_permissions = 2131755259;
        public static int save_language = 2131755260;
        public static int save_numbers = 2131755261;
        public static int save_therapy = 2131755262;
        public static int say_name = 2131755263;
        public static int select_language = 2131755268;
        public static int select_time = 2131755269;
        public static int send_location = 2131755270;
        public static int send_sms = 2131755271;
        public static int sms_confirmed_medication = 2131755274;
        public static int sms_missed_medication = 2131755275;
        public static int snooze_therapy = 2131755276;
        public static int snoozed_for_5_min = 2131755277;
        public static int start_time = 2131755278;
        public static int thank_you = 2131755280;
        public static int therapy = 2131755281;
        public static int therapy_confirmation_sms = 2131755282;
        public static int therapy_confirmed = 2131755283;
        public static int therapy_deleted = 2131755284;
        public static int therapy_name = 2131755285;
        public static int therapy_not_confirmed = 2131755286;
        public static int therapy_saved = 2131755287;
        public static int time = 2131755288;
        public static int time_for_therapy = 2131755289;
        public static int update_available = 2131755290;
        public static int voice_instruction_full = 2131755291;
        public static int voice_keyword_cekaj = 2131755292;
        public static int voice_keyword_da = 2131755293;
        public static int voice_keyword_odgodi = 2131755294;
        public static int voice_keyword_popila = 2131755295;
        public static int voice_keyword_popio = 2131755296;
        public static int voice_keyword_potvrdi = 2131755297;
        public static int warning = 2131755298;
        public static int welcome_msg = 2131755299;
        public static int whatsapp_instruction = 2131755300;
        public static int who_to_call = 2131755301;

        private string() {
        }
    }

    public static final class style {
        public static int BlueButton = 2131820834;
        public static int GrayButton = 2131820838;
        public static int RedButton = 2131820879;
        public static int Theme_HelpForTheElderly = 2131821166;
        public static int Theme_zastarije = 2131821244;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}

package moe.teltario.taffyqsl;

/**
 * Resource identifiers for the application's resources.
 */
public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 2130837506;

    public static int ic_launcher_background = 2130837509;

    public static int md_blue_100 = 2130837510;

    public static int md_blue_700 = 2130837511;

    public static int md_blue_900 = 2130837512;

    public static int md_teal_700 = 2130837513;

    public static int white = 2130837518;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2130968582;

    public static int taffyqsl = 2130968596;

    public static int taffyqsl_noblack = 2130968597;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131230720;

    public static int ic_launcher_round = 2131230721;

    private mipmap() {
    }
  }

  public static final class plurals {
    public static int import_result_body = 2131296256;

    public static int quick_add_errors_skipped = 2131296257;

    private plurals() {
    }
  }

  public static final class string {
    public static int about = 2131361792;

    public static int about_app_name = 2131361793;

    public static int about_copyleft = 2131361794;

    public static int about_description = 2131361795;

    public static int about_designed_by = 2131361796;

    public static int about_license_label = 2131361797;

    public static int about_license_name = 2131361798;

    public static int about_source_code_label = 2131361799;

    public static int about_subtitle = 2131361800;

    public static int about_version = 2131361801;

    public static int add_qso = 2131361802;

    public static int add_qso_manual = 2131361803;

    public static int add_station = 2131361804;

    public static int app_name = 2131361808;

    public static int band = 2131361809;

    public static int band_inferred = 2131361810;

    public static int band_or_freq_required = 2131361811;

    public static int btn_upload_to_lotw = 2131361812;

    public static int callsign = 2131361820;

    public static int cancel = 2131361821;

    public static int cert_delete_message = 2131361822;

    public static int cert_delete_title = 2131361823;

    public static int cert_export_p12 = 2131361824;

    public static int cert_export_success = 2131361825;

    public static int cert_export_title = 2131361826;

    public static int cert_import = 2131361827;

    public static int cert_import_failed = 2131361828;

    public static int cert_import_password_message = 2131361829;

    public static int cert_import_password_title = 2131361830;

    public static int cert_import_success = 2131361831;

    public static int cert_properties = 2131361832;

    public static int cert_validity = 2131361833;

    public static int clear_cache = 2131361834;

    public static int clear_cache_desc = 2131361835;

    public static int clear_date_filter = 2131361836;

    public static int close = 2131361837;

    public static int confirm_password = 2131361840;

    public static int county = 2131361841;

    public static int cq_zone = 2131361842;

    public static int create = 2131361843;

    public static int date_filter_optional = 2131361844;

    public static int date_format = 2131361845;

    public static int date_format_desc = 2131361846;

    public static int date_from = 2131361847;

    public static int date_to = 2131361848;

    public static int debug_mode = 2131361849;

    public static int debug_mode_desc = 2131361850;

    public static int delete = 2131361853;

    public static int delete_file_message = 2131361854;

    public static int delete_file_title = 2131361855;

    public static int delete_qso_message = 2131361856;

    public static int delete_qso_title = 2131361857;

    public static int delete_station = 2131361858;

    public static int delete_station_confirm = 2131361859;

    public static int dxcc_entity = 2131361861;

    public static int dxcc_entity_debug = 2131361862;

    public static int dxcc_search_hint = 2131361863;

    public static int edit_qso = 2131361864;

    public static int edit_station = 2131361865;

    public static int email = 2131361866;

    public static int export = 2131361867;

    public static int export_adif = 2131361868;

    public static int file_saved = 2131361869;

    public static int fingerprint = 2131361870;

    public static int freq_out_of_band = 2131361871;

    public static int frequency_mhz = 2131361872;

    public static int grid_format_error = 2131361873;

    public static int grid_square = 2131361874;

    public static int holder_name = 2131361875;

    public static int import_adif = 2131361876;

    public static int import_adif_name_hint = 2131361877;

    public static int import_adif_name_title = 2131361878;

    public static int import_cert = 2131361879;

    public static int import_result_title = 2131361880;

    public static int invalid_callsign_format = 2131361883;

    public static int invalid_time_format = 2131361884;

    public static int iota_id = 2131361885;

    public static int issuer = 2131361886;

    public static int itu_zone = 2131361887;

    public static int language_follow_system = 2131361888;

    public static int language_requires_android_13 = 2131361889;

    public static int licenses_intro = 2131361890;

    public static int licenses_subtitle = 2131361891;

    public static int licenses_title = 2131361892;

    public static int log_name = 2131361893;

    public static int lotw_credentials = 2131361894;

    public static int lotw_credentials_clear = 2131361895;

    public static int lotw_credentials_desc = 2131361896;

    public static int lotw_credentials_dialog_title = 2131361897;

    public static int lotw_error_auth_failed = 2131361898;

    public static int lotw_error_network = 2131361899;

    public static int lotw_error_no_credentials = 2131361900;

    public static int lotw_error_server = 2131361901;

    public static int lotw_filter_any = 2131361902;

    public static int lotw_filter_confirmed = 2131361903;

    public static int lotw_filter_own_call = 2131361904;

    public static int lotw_filter_uploaded = 2131361905;

    public static int lotw_filter_worked_call = 2131361906;

    public static int lotw_go_to_settings = 2131361907;

    public static int lotw_less_filters = 2131361908;

    public static int lotw_logged_in_as = 2131361909;

    public static int lotw_more_filters = 2131361910;

    public static int lotw_no_credentials = 2131361911;

    public static int lotw_no_credentials_desc = 2131361912;

    public static int lotw_no_results = 2131361913;

    public static int lotw_query = 2131361914;

    public static int lotw_query_hint = 2131361915;

    public static int lotw_show_dxcc_detail = 2131361916;

    public static int lotw_since_any = 2131361917;

    public static int lotw_since_date = 2131361918;

    public static int lotw_until_any = 2131361919;

    public static int lotw_until_date = 2131361920;

    public static int lotw_username = 2131361921;

    public static int mode = 2131361988;

    public static int nav_certificates = 2131361989;

    public static int nav_logs = 2131361990;

    public static int nav_lotw = 2131361991;

    public static int nav_settings = 2131361992;

    public static int nav_stations = 2131361993;

    public static int new_adif_log = 2131361995;

    public static int new_adif_title = 2131361996;

    public static int new_qso = 2131361997;

    public static int new_station = 2131361998;

    public static int no_adif_files = 2131361999;

    public static int no_cert_for_callsign = 2131362000;

    public static int no_cert_for_station = 2131362001;

    public static int no_certificates = 2131362002;

    public static int no_certs_import_first = 2131362003;

    public static int no_logs = 2131362004;

    public static int no_qso_records = 2131362005;

    public static int no_stations = 2131362006;

    public static int no_stations_available = 2131362007;

    public static int none = 2131362008;

    public static int offline_mode = 2131362010;

    public static int offline_mode_desc = 2131362011;

    public static int ok = 2131362012;

    public static int open_source_licenses = 2131362013;

    public static int password = 2131362014;

    public static int passwords_donot_match = 2131362015;

    public static int propagation_mode = 2131362016;

    public static int qso = 2131362017;

    public static int qso_count = 2131362018;

    public static int qso_date_local = 2131362019;

    public static int qso_date_range = 2131362020;

    public static int qso_date_utc = 2131362021;

    public static int qso_list = 2131362022;

    public static int qso_local_date_time = 2131362023;

    public static int qso_time_local = 2131362024;

    public static int qso_time_utc = 2131362025;

    public static int qso_utc_date_time = 2131362026;

    public static int quick_add = 2131362027;

    public static int quick_add_empty_hint = 2131362028;

    public static int quick_add_error_no_callsign = 2131362029;

    public static int quick_add_error_no_freq_or_sat = 2131362030;

    public static int quick_add_error_no_time = 2131362031;

    public static int quick_add_hint = 2131362032;

    public static int quick_add_placeholder = 2131362033;

    public static int quick_add_save_all = 2131362034;

    public static int quick_add_save_valid = 2131362035;

    public static int quick_add_saved = 2131362036;

    public static int rename = 2131362039;

    public static int rename_file_title = 2131362040;

    public static int required_field = 2131362041;

    public static int rx_band = 2131362042;

    public static int rx_frequency_mhz = 2131362043;

    public static int satellite = 2131362044;

    public static int save = 2131362045;

    public static int save_tq8 = 2131362046;

    public static int select_adif_file = 2131362047;

    public static int select_callsign = 2131362048;

    public static int select_station = 2131362049;

    public static int select_station_first = 2131362050;

    public static int select_station_to_sign = 2131362051;

    public static int serial_number = 2131362053;

    public static int settings = 2131362054;

    public static int settings_language = 2131362055;

    public static int settings_section_about = 2131362056;

    public static int settings_section_developer = 2131362057;

    public static int settings_section_general = 2131362058;

    public static int settings_section_lotw = 2131362059;

    public static int settings_section_storage = 2131362060;

    public static int sign = 2131362061;

    public static int sign_action = 2131362062;

    public static int sign_adif_description = 2131362063;

    public static int sign_and_upload = 2131362064;

    public static int sign_log = 2131362065;

    public static int signing_complete = 2131362066;

    public static int signing_failed = 2131362067;

    public static int signing_in_progress = 2131362068;

    public static int signing_result_date_filtered = 2131362069;

    public static int signing_result_duplicates = 2131362070;

    public static int signing_result_grid_mismatch = 2131362071;

    public static int signing_result_invalid = 2131362072;

    public static int signing_result_signed = 2131362073;

    public static int signing_result_total = 2131362074;

    public static int source_file = 2131362076;

    public static int state_province = 2131362080;

    public static int station = 2131362081;

    public static int station_delete_message = 2131362082;

    public static int station_delete_title = 2131362083;

    public static int station_name = 2131362084;

    public static int status = 2131362085;

    public static int submode = 2131362087;

    public static int tab_adif_files = 2131362090;

    public static int tab_sign_log = 2131362091;

    public static int upload_error = 2131362095;

    public static int upload_response = 2131362096;

    public static int upload_to_lotw = 2131362097;

    public static int uploading_to_lotw = 2131362098;

    public static int use_local_time = 2131362099;

    public static int use_local_time_desc = 2131362100;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_TaffyQsl = 2131427337;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131558400;

    public static int data_extraction_rules = 2131558401;

    public static int locale_config = 2131558402;

    private xml() {
    }
  }
}

package br.com.velvalin.easytime;

public final class R {

    public static final class color {
        public static final int background_footer = 2130771968;
        public static final int barra_superior = 2130771969;
        public static final int label = 2130771970;
        public static final int label_white = 2130771971;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130837504;
        public static final int activity_vertical_margin = 2130837505;
        public static final int font_button_element = 2130837506;
        public static final int header = 2130837507;
        public static final int margens_laterais = 2130837508;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int add = 2130903040;
        public static final int arrow_back_icon = 2130903041;
        public static final int background = 2130903042;
        public static final int barra_amostra = 2130903043;
        public static final int barra_padronizacao = 2130903044;
        public static final int border = 2130903045;
        public static final int border_sync = 2130903046;
        public static final int borderframe = 2130903047;
        public static final int btn_novo_estudo_tempos = 2130903048;
        public static final int btn_sincronizar_dados = 2130903049;
        public static final int btn_ver_estudos_realizados = 2130903050;
        public static final int button = 2130903051;
        public static final int button_head = 2130903052;
        public static final int button_pressed_white = 2130903053;
        public static final int button_selecionado = 2130903054;
        public static final int button_white = 2130903055;
        public static final int chrono = 2130903056;
        public static final int database_accept_icon = 2130903057;
        public static final int easypro = 2130903058;
        public static final int easytime_interface = 2130903059;
        public static final int engrenagem = 2130903060;
        public static final int estranho = 2130903061;
        public static final int exit = 2130903062;
        public static final int export = 2130903063;
        public static final int folder_dock = 2130903064;
        public static final int footer = 2130903065;
        public static final int gnome_edit_delete = 2130903066;
        public static final int header = 2130903067;
        public static final int ic_launcher = 2130903068;
        public static final int icon_login = 2130903069;
        public static final int icon_logoff = 2130903070;
        public static final int icon_sobre = 2130903071;
        public static final int icon_unidade = 2130903072;
        public static final int icon_usuario = 2130903073;
        public static final int importa = 2130903074;
        public static final int logo = 2130903075;
        public static final int logo_easytime = 2130903076;
        public static final int logo_jrb = 2130903077;
        public static final int play = 2130903078;
        public static final int refresh = 2130903079;
        public static final int stop = 2130903080;
        public static final int sync_export = 2130903081;
        public static final int sync_import = 2130903082;
        public static final int tab_habilidadexesforco = 2130903083;

        private drawable() {
        }
    }

    public static final class id {
        public static final int CameraView = 2130968576;
        public static final int action_settings = 2130968577;
        public static final int btCancelarPopup = 2130968578;
        public static final int btnCancelar = 2130968579;
        public static final int btnCancelarAlert = 2130968580;
        public static final int btnCancelarAtual = 2130968581;
        public static final int btnConfig = 2130968582;
        public static final int btnConfiguracoes = 2130968583;
        public static final int btnConfirmar = 2130968584;
        public static final int btnElemento1 = 2130968585;
        public static final int btnElemento10 = 2130968586;
        public static final int btnElemento11 = 2130968587;
        public static final int btnElemento12 = 2130968588;
        public static final int btnElemento2 = 2130968589;
        public static final int btnElemento3 = 2130968590;
        public static final int btnElemento4 = 2130968591;
        public static final int btnElemento5 = 2130968592;
        public static final int btnElemento6 = 2130968593;
        public static final int btnElemento7 = 2130968594;
        public static final int btnElemento8 = 2130968595;
        public static final int btnElemento9 = 2130968596;
        public static final int btnEstranho = 2130968597;
        public static final int btnFinalizar = 2130968598;
        public static final int btnIniciar = 2130968599;
        public static final int btnMaquina = 2130968600;
        public static final int btnNovaCrono = 2130968601;
        public static final int btnOperacao = 2130968602;
        public static final int btnOperador = 2130968603;
        public static final int btnPadroes = 2130968604;
        public static final int btnProcesso = 2130968605;
        public static final int btnProdDD = 2130968606;
        public static final int btnProduto = 2130968607;
        public static final int btnRedefineBanco = 2130968608;
        public static final int btnReiniciar = 2130968609;
        public static final int btnSair = 2130968610;
        public static final int btnSetor = 2130968611;
        public static final int btnSincronizar = 2130968612;
        public static final int btnSobre = 2130968613;
        public static final int btnTabela = 2130968614;
        public static final int btnVoltar = 2130968615;
        public static final int btn_export = 2130968616;
        public static final int btn_importar = 2130968617;
        public static final int btn_novo_estudo = 2130968618;
        public static final int btn_sync = 2130968619;
        public static final int btn_ver_estudos = 2130968620;
        public static final int button1 = 2130968621;
        public static final int button2 = 2130968622;
        public static final int button3 = 2130968623;
        public static final int chkImportOperMod = 2130968624;
        public static final int chronoReg = 2130968625;
        public static final int digitalClock1 = 2130968626;
        public static final int editBusca = 2130968627;
        public static final int editText1 = 2130968628;
        public static final int fundoFooter = 2130968629;
        public static final int gridView = 2130968630;
        public static final int gridView1 = 2130968631;
        public static final int group1 = 2130968632;
        public static final int headerListData = 2130968633;
        public static final int headerListModelo = 2130968634;
        public static final int headerListProdDia = 2130968635;
        public static final int headerListProdHora = 2130968636;
        public static final int headerListSetor = 2130968637;
        public static final int headerListTempPadrao = 2130968638;
        public static final int header_gridView = 2130968639;
        public static final int headerlistOperacao = 2130968640;
        public static final int imageView1 = 2130968641;
        public static final int imageView2 = 2130968642;
        public static final int imageView3 = 2130968643;
        public static final int include = 2130968644;
        public static final int lblCapVideo = 2130968645;
        public static final int lblCodAtiv = 2130968646;
        public static final int lblComplemento = 2130968647;
        public static final int lblConverVideo = 2130968648;
        public static final int lblFreqLog = 2130968649;
        public static final int lblMacAdd = 2130968650;
        public static final int lblMacAddress = 2130968651;
        public static final int lblMinDispDia = 2130968652;
        public static final int lblMinDispHora = 2130968653;
        public static final int lblNomeElem = 2130968654;
        public static final int lblQualVideo = 2130968655;
        public static final int lblQueryFromStart = 2130968656;
        public static final int lblResg = 2130968657;
        public static final int lblServDados = 2130968658;
        public static final int lblServVideos = 2130968659;
        public static final int lblTempFilm = 2130968660;
        public static final int lblTempoDecorrido = 2130968661;
        public static final int lblTipoEstudo = 2130968662;
        public static final int lblUnidObs = 2130968663;
        public static final int lblVersao = 2130968664;
        public static final int lbl_codigo_ativacao = 2130968665;
        public static final int lbl_date = 2130968666;
        public static final int lbl_estudos = 2130968667;
        public static final int lbl_export = 2130968668;
        public static final int lbl_import_dados = 2130968669;
        public static final int lbl_maqposto = 2130968670;
        public static final int lbl_operador = 2130968671;
        public static final int lbl_qtd_estudos = 2130968672;
        public static final int lbl_senha = 2130968673;
        public static final int lbl_status_estudo = 2130968674;
        public static final int lbl_syncdados = 2130968675;
        public static final int lbl_unidade = 2130968676;
        public static final int lbl_usuario = 2130968677;
        public static final int lbldataVersao = 2130968678;
        public static final int lbloperador = 2130968679;
        public static final int lblversaoEstudo = 2130968680;
        public static final int listElemenEstudos = 2130968681;
        public static final int listModelos = 2130968682;
        public static final int listaAutoComplete = 2130968683;
        public static final int mainMenu = 2130968684;
        public static final int menu_principal = 2130968685;
        public static final int principal_studies = 2130968686;
        public static final int rbModelagem = 2130968687;
        public static final int rbPadronizado = 2130968688;
        public static final int rbProducao = 2130968689;
        public static final int rdAlta = 2130968690;
        public static final int rdBaixa = 2130968691;
        public static final int relativeLayout = 2130968692;
        public static final int relativeLayout1 = 2130968693;
        public static final int relativeLayout2 = 2130968694;
        public static final int relativeLayout3 = 2130968695;
        public static final int relativeLayout4 = 2130968696;
        public static final int relativeLayout5 = 2130968697;
        public static final int relative_clock = 2130968698;
        public static final int resVideo = 2130968699;
        public static final int scrollView = 2130968700;
        public static final int spEsforco = 2130968701;
        public static final int spHabilidade = 2130968702;
        public static final int spinner = 2130968703;
        public static final int spinner_unidade = 2130968704;
        public static final int swConversao = 2130968705;
        public static final int swicapVideo = 2130968706;
        public static final int swiqueryFromStart = 2130968707;
        public static final int telaElementos = 2130968708;
        public static final int telaStudy = 2130968709;
        public static final int telaStudy2 = 2130968710;
        public static final int telaStudyTotal = 2130968711;
        public static final int tela_exportacao = 2130968712;
        public static final int tela_importacao = 2130968713;
        public static final int textView = 2130968714;
        public static final int textView1 = 2130968715;
        public static final int textView10 = 2130968716;
        public static final int textView11 = 2130968717;
        public static final int textView12 = 2130968718;
        public static final int textView2 = 2130968719;
        public static final int textView3 = 2130968720;
        public static final int textView4 = 2130968721;
        public static final int textView6 = 2130968722;
        public static final int thumbmail_video = 2130968723;
        public static final int titleConfig = 2130968724;
        public static final int txMacAddress = 2130968725;
        public static final int txMenuUnidade = 2130968726;
        public static final int txMenuUsuario = 2130968727;
        public static final int txStatus = 2130968728;
        public static final int txTitleStudyProduct = 2130968729;
        public static final int tx_data_versao = 2130968730;
        public static final int tx_senha = 2130968731;
        public static final int tx_user = 2130968732;
        public static final int tx_versao = 2130968733;
        public static final int txtAutoComplete = 2130968734;
        public static final int txtAvalRitmo = 2130968735;
        public static final int txtComplemento = 2130968736;
        public static final int txtDataEstudo = 2130968737;
        public static final int txtDescElemento = 2130968738;
        public static final int txtFrequenciaLog1 = 2130968739;
        public static final int txtFrequenciaLog2 = 2130968740;
        public static final int txtHeader = 2130968741;
        public static final int txtItem1 = 2130968742;
        public static final int txtItemDescription = 2130968743;
        public static final int txtItemId = 2130968744;
        public static final int txtItemTempo = 2130968745;
        public static final int txtMaquina = 2130968746;
        public static final int txtMinDispDia = 2130968747;
        public static final int txtMinDispHora = 2130968748;
        public static final int txtModeloEstudo = 2130968749;
        public static final int txtObservacao = 2130968750;
        public static final int txtOperacao = 2130968751;
        public static final int txtOperacaoEstudo = 2130968752;
        public static final int txtOperador = 2130968753;
        public static final int txtProcesso = 2130968754;
        public static final int txtProdDia = 2130968755;
        public static final int txtProdDiaEstudo = 2130968756;
        public static final int txtProdHora = 2130968757;
        public static final int txtProdHoraEstudo = 2130968758;
        public static final int txtProduto = 2130968759;
        public static final int txtServDados = 2130968760;
        public static final int txtServVideos = 2130968761;
        public static final int txtSetor = 2130968762;
        public static final int txtSetorEstudo = 2130968763;
        public static final int txtTempoFilmagem = 2130968764;
        public static final int txtTempoPadrao = 2130968765;
        public static final int txtTempoPadraoEstudo = 2130968766;
        public static final int txtTol = 2130968767;
        public static final int txtTolerancia = 2130968768;
        public static final int txtUsuario = 2130968769;
        public static final int txtUsuarioConectado = 2130968770;
        public static final int txtValMaq = 2130968771;
        public static final int txtValProdDia = 2130968772;
        public static final int txtValProdHora = 2130968773;
        public static final int txtValTempPadrao = 2130968774;
        public static final int txtVersao = 2130968775;
        public static final int txtVersaoEstudo = 2130968776;
        public static final int videoView = 2130968777;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_about = 2131034112;
        public static final int activity_activate = 2131034113;
        public static final int activity_config = 2131034114;
        public static final int activity_login = 2131034115;
        public static final int activity_main = 2131034116;
        public static final int activity_menu = 2131034117;
        public static final int activity_studies = 2131034118;
        public static final int activity_study_product = 2131034119;
        public static final int activity_sync = 2131034120;
        public static final int activity_sync_task = 2131034121;
        public static final int add_elemento = 2131034122;
        public static final int busca_autocomplete = 2131034123;
        public static final int config_video = 2131034124;
        public static final int configuracao = 2131034125;
        public static final int default_footer = 2131034126;
        public static final int default_footer_sutdy = 2131034127;
        public static final int default_header = 2131034128;
        public static final int delete_estudo = 2131034129;
        public static final int display_config = 2131034130;
        public static final int header_list_estudos = 2131034131;
        public static final int lista_autocomplete = 2131034132;
        public static final int lista_estudos = 2131034133;
        public static final int lista_registros = 2131034134;
        public static final int registros_gridview = 2131034135;
        public static final int simple_list_item = 2131034136;
        public static final int tela_calculo_producao = 2131034137;
        public static final int tela_tolerancia = 2131034138;

        private layout() {
        }
    }

    public static final class menu {
        public static final int about = 2131099648;
        public static final int activate = 2131099649;
        public static final int login = 2131099650;
        public static final int main = 2131099651;
        public static final int menu_main = 2131099652;
        public static final int studies = 2131099653;
        public static final int study_product = 2131099654;
        public static final int sync = 2131099655;

        private menu() {
        }
    }

    public static final class raw {
        public static final int ffmpeg = 2131165184;
        public static final int sox = 2131165185;

        private raw() {
        }
    }

    public static final class string {
        public static final int action_forgot_password = 2131230720;
        public static final int action_settings = 2131230721;
        public static final int app_name = 2131230722;
        public static final int btnAvalTolerancia = 2131230723;
        public static final int btnCancelar = 2131230724;
        public static final int btnCancelarAtual = 2131230725;
        public static final int btnComplemento = 2131230726;
        public static final int btnConfirmar = 2131230727;
        public static final int btnElemento1 = 2131230728;
        public static final int btnElemento10 = 2131230729;
        public static final int btnElemento11 = 2131230730;
        public static final int btnElemento12 = 2131230731;
        public static final int btnElemento2 = 2131230732;
        public static final int btnElemento3 = 2131230733;
        public static final int btnElemento4 = 2131230734;
        public static final int btnElemento5 = 2131230735;
        public static final int btnElemento6 = 2131230736;
        public static final int btnElemento7 = 2131230737;
        public static final int btnElemento8 = 2131230738;
        public static final int btnElemento9 = 2131230739;
        public static final int btnFechar = 2131230740;
        public static final int btnFinalizar = 2131230741;
        public static final int btnNovaCrono = 2131230742;
        public static final int btnSalvar = 2131230743;
        public static final int btnSincronizar = 2131230744;
        public static final int btnTabela = 2131230745;
        public static final int btn_calc = 2131230746;
        public static final int btn_cancel = 2131230747;
        public static final int btn_config = 2131230748;
        public static final int btn_estudos = 2131230749;
        public static final int btn_export = 2131230750;
        public static final int btn_export_videos = 2131230751;
        public static final int btn_gravar = 2131230752;
        public static final int btn_importar = 2131230753;
        public static final int btn_login = 2131230754;
        public static final int btn_logoff = 2131230755;
        public static final int btn_nao = 2131230756;
        public static final int btn_ok = 2131230757;
        public static final int btn_sair = 2131230758;
        public static final int btn_sim = 2131230759;
        public static final int btn_sync = 2131230760;
        public static final int btn_ver_estudos = 2131230761;
        public static final int chkImportOperMod = 2131230762;
        public static final int code_activate = 2131230763;
        public static final int data_versao = 2131230764;
        public static final int hello_world = 2131230765;
        public static final int lblCapturaVideo = 2131230766;
        public static final int lblCodAtiv = 2131230767;
        public static final int lblConfig = 2131230768;
        public static final int lblConfigRedefine = 2131230769;
        public static final int lblConverVideo = 2131230770;
        public static final int lblMacAdd = 2131230771;
        public static final int lblMinDispDia = 2131230772;
        public static final int lblMinDispHora = 2131230773;
        public static final int lblObservacao = 2131230774;
        public static final int lblParesDias = 2131230775;
        public static final int lblParesHoras = 2131230776;
        public static final int lblQualidadeVideo = 2131230777;
        public static final int lblQueryFromStart = 2131230778;
        public static final int lblTempMax = 2131230779;
        public static final int lblTempPadrao = 2131230780;
        public static final int lblTempoDecorrido = 2131230781;
        public static final int lblTipoEstudo = 2131230782;
        public static final int lblTolerancia = 2131230783;
        public static final int lblUndiadeObs = 2131230784;
        public static final int lbl_addres_ftp = 2131230785;
        public static final int lbl_codigo_ativacao = 2131230786;
        public static final int lbl_configuracoes = 2131230787;
        public static final int lbl_data_expiracao = 2131230788;
        public static final int lbl_dir_ftp = 2131230789;
        public static final int lbl_estudos = 2131230790;
        public static final int lbl_exclusao = 2131230791;
        public static final int lbl_export = 2131230792;
        public static final int lbl_import_dados = 2131230793;
        public static final int lbl_import_modelos = 2131230794;
        public static final int lbl_import_processo = 2131230795;
        public static final int lbl_import_server = 2131230796;
        public static final int lbl_import_set_op = 2131230797;
        public static final int lbl_import_sincronismo = 2131230798;
        public static final int lbl_import_teste_movel = 2131230799;
        public static final int lbl_import_teste_wifi = 2131230800;
        public static final int lbl_mac_addres = 2131230801;
        public static final int lbl_password = 2131230802;
        public static final int lbl_producao = 2131230803;
        public static final int lbl_qtd_estudos = 2131230804;
        public static final int lbl_resg = 2131230805;
        public static final int lbl_service_sync = 2131230806;
        public static final int lbl_status_estudo = 2131230807;
        public static final int lbl_syncdados = 2131230808;
        public static final int lbl_unidade = 2131230809;
        public static final int lbl_usuario = 2131230810;
        public static final int lbl_voltar = 2131230811;
        public static final int lbldataVersao = 2131230812;
        public static final int lblsobre = 2131230813;
        public static final int lblsobresistema = 2131230814;
        public static final int lblversao = 2131230815;
        public static final int message_sync = 2131230816;
        public static final int ok = 2131230817;
        public static final int rbAlta = 2131230818;
        public static final int rbBaixa = 2131230819;
        public static final int rbModelagem = 2131230820;
        public static final int rbPadronizado = 2131230821;
        public static final int settings_server_url_notfound_error = 2131230822;
        public static final int title_activity_about = 2131230823;
        public static final int title_activity_config = 2131230824;
        public static final int title_activity_default = 2131230825;
        public static final int title_activity_login = 2131230826;
        public static final int title_activity_main = 2131230827;
        public static final int title_activity_menu = 2131230828;
        public static final int title_activity_studies = 2131230829;
        public static final int title_activity_study_product = 2131230830;
        public static final int title_activity_sync = 2131230831;
        public static final int titulo_estudo_tempo = 2131230832;
        public static final int txMenuUnidade = 2131230833;
        public static final int txMenuUsuario = 2131230834;
        public static final int txStatusIniciado = 2131230835;
        public static final int txStatusParado = 2131230836;
        public static final int txTempoDecorrido = 2131230837;
        public static final int txTitleStudyProduct = 2131230838;
        public static final int tx_cd_ativacao = 2131230839;
        public static final int tx_data_versao = 2131230840;
        public static final int tx_exclusao = 2131230841;
        public static final int tx_macaddress = 2131230842;
        public static final int tx_registrado = 2131230843;
        public static final int txtRedefineBanco = 2131230844;
        public static final int txt_versao = 2131230845;
        public static final int txtok = 2131230846;
        public static final int versao = 2131230847;
        public static final int version = 2131230848;
        public static final int video_progress_message = 2131230849;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int LoginFormContainer = 2131296258;
        public static final int NoActionBar = 2131296259;
        public static final int button_white = 2131296260;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131361792;

        private xml() {
        }
    }

    private R() {
    }
}

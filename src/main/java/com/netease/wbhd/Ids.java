/*
 * Maps names to int identifiers through public static final fields of a final class, with no
 * methods and no state beyond these constants. Values span 2131230720 for tx_History up to
 * 2131231003 for tx_right. Each field is a compile-time constant, so Java copies its value into
 * every class that reads it, and a changed number only reaches those callers after they are
 * recompiled. The fields fall into a block with descriptive names and a block whose names spell a
 * hexadecimal number.
 */
package com.netease.wbhd;

public final class Ids {	
	/**
	 * tx_WeightValue (2131230869) and cur_WeightValue further down (2131230985) are separate
	 * constants, so using one in place of the other selects a different identifier.
	 */
	public static final int tx_WeightValue=2131230869;
	public static final int tx_history_title=2131230741;
	public static final int tx_eventTypeTips=2131230733;
	public static final int tx_gender=2131230747;
	public static final int tx_dietTips=2131230753;
	/**
	 * The numbers in the sp_ names are not an index: sp_2 is 2131230727, one below sp_1 at
	 * 2131230728, and sp_11 at 2131230754 sits below sp_9 at 2131230756. No sp_ constant may be
	 * computed from another by arithmetic on its suffix.
	 */
	public static final int sp_WeeksText=2131230737;
	/**
	 * sp_History (2131230758) and tx_History (2131230720) differ by 38 and are not
	 * interchangeable.
	 */
	public static final int sp_History=2131230758;
	public static final int sp_BMIValue=2131230738;
	public static final int sp_11=2131230754;
	public static final int sp_10=2131230757;
	public static final int sp_9=2131230756;
	public static final int sp_history_value=2131230736;
	public static final int sp_1=2131230728;
	public static final int sp_12=2131230755;
	public static final int sp_Weight=2131230739;
	public static final int sp_25=2131230745;
	public static final int sp_18=2131230743;
	/**
	 * The left and right pairs are not symmetric. sp_Right (2131231002) is one below tx_right
	 * (2131231003), but sp_Left (2131230731) is 270 below tx_left (2131231001), so no fixed offset
	 * turns one side into the other.
	 */
	public static final int sp_Right=2131231002;
	public static final int sp_Left=2131230731;
	public static final int sp_26=2131230744;
	public static final int sp_23=2131230742;
	public static final int sp_3=2131230729;
	public static final int sp_2=2131230727;
	/**
	 * Three title constants exist with different values: tx_Title 2131230730, sp_Title 2131230740
	 * and title 2131230984.
	 */
	public static final int sp_Title=2131230740;
	public static final int sp_32=2131230748;
	public static final int sp_age=2131230759;
	/**
	 * tx_name (2131230751) and tx_Name (2131230750) differ only in case, yet they are two
	 * constants one apart. Java names are case-sensitive, so a mistyped capital silently picks the
	 * neighbour.
	 */
	public static final int tx_name=2131230751;
	/**
	 * tx_nick (2131230752) is distinct from txt_nickname (2131230991) further down.
	 */
	public static final int tx_nick=2131230752;
	/**
	 * Height has three constants: tx_Height 2131230735, tx_height 2131230826 and txt_height
	 * 2131230999. Each names a separate identifier.
	 */
	public static final int tx_Height=2131230735;
	public static final int tx_personalInfo=2131230760;
	public static final int tx_Title=2131230730;
	public static final int tx_Name=2131230750;
	public static final int tx_my_reserve=2131230749;
	public static final int tx_weightTips=2131230734;
	public static final int tx_historyTips=2131230746;
	/**
	 * tx_Weight (2131230732) and tx_weight (2131230827) differ only in case and lie 95 apart.
	 */
	public static final int tx_Weight=2131230732;
	public static final int tx_WeightUnit=2131230944;
	public static final int tx_birth=2131230769;
	public static final int tx_txtRank=2131230798;
	public static final int tx_InfoTips=2131230964;
	public static final int tx_BMIValue=2131230837;
	public static final int tx_oldValue=2131230853;
	public static final int tx_oldTips=2131230852;
	/**
	 * tx_History holds the lowest value in the class, 2131230720, which written in hex is
	 * 0x7f080000. That base is the start from which the id_ names count.
	 */
	public static final int tx_History=2131230720;
	public static final int tx_CountSumTtl=2131230836;
	public static final int tx_rankUpTtl=2131230889;
	/**
	 * The BML constants are scattered rather than grouped: tx_BMLTitle 2131230771, tx_BMLDateFmt
	 * 2131230870, tx_BMLCur 2131230875 and tx_BMLMaxMax 2131230934.
	 */
	public static final int tx_BMLTitle=2131230771;
	public static final int tx_beginTips=2131230765;
	public static final int tx_InfoUnit=2131230933;
	public static final int tx_gisUnit=2131230967;
	public static final int tx_UpTtl=2131230832;
	public static final int tx_TypeTitle=2131230833;
	public static final int tx_reserve_date=2131230895;
	public static final int tx_Rank=2131230782;
	/**
	 * tx_date (2131230838), tx_data (2131230825) and txt_date (2131230989) are three separate
	 * constants with similar spellings.
	 */
	public static final int tx_date=2131230838;
	/**
	 * tx_avg (2131230816) and tx_aver (2131230818) are two constants two apart, not aliases.
	 */
	public static final int tx_avg=2131230816;
	public static final int tx_InfoTitle=2131230851;
	public static final int tx_BMIUnit=2131230914;
	public static final int tx_gisValue=2131230971;
	/**
	 * tx_rankUpValue (2131230972) and tx_rankSumValue (2131230973) are adjacent, while their
	 * titles tx_rankUpTtl (2131230889) and tx_rankSumTtl (2131230979) are 90 apart. A title cannot
	 * be derived from its value by a fixed step.
	 */
	public static final int tx_rankUpValue=2131230972;
	public static final int tx_rankSumValue=2131230973;
	public static final int tx_rankSumTtl=2131230979;
	public static final int tx_aver=2131230818;
	public static final int tx_CountSumValue=2131230929;
	public static final int tx_CountUpValue=2131230930;
	/**
	 * The reserve constants mostly sit together from 2131230893 to 2131230897. tx_reserve_ok
	 * (2131230917) and tx_my_reserve (2131230749) fall outside that run.
	 */
	public static final int tx_reserve_cancel=2131230897;
	public static final int tx_WeightDescr=2131230946;
	public static final int tx_BMIDescr=2131230923;
	public static final int tx_TypeValue=2131230780;
	public static final int tx_TypeTips=2131230781;
	public static final int tx_level=2131230861;
	public static final int tx_BMLMaxMax=2131230934;
	public static final int tx_Delta=2131230916;
	public static final int tx_ViewMore=2131230866;
	/**
	 * tx_GenderLabel (2131230814), tx_gender (2131230747) and cur_gender (2131230993) are three
	 * distinct identifiers.
	 */
	public static final int tx_GenderLabel=2131230814;
	public static final int tx_reserve_status=2131230894;
	public static final int tx_reserve_ok=2131230917;
	public static final int tx_BMLCur=2131230875;
	public static final int tx_txtUserMedal=2131231000;
	public static final int tx_ViewDetail=2131230992;
	public static final int tx_start_date=2131230790;
	public static final int tx_record_time=2131230882;
	public static final int tx_reserve_name=2131230893;
	public static final int tx_rankUpTxt=2131230962;
	public static final int tx_rankUpTxtTtl=2131230963;
	public static final int tx_rankSumUnit=2131230980;
	public static final int tx_wait=2131230940;
	public static final int tx_data=2131230825;
	public static final int tx_shape=2131230824;
	public static final int tx_balance=2131230823;
	public static final int tx_weight=2131230827;
	public static final int tx_height=2131230826;
	public static final int tx_tips=2131230820;
	public static final int tx_standard=2131230822;
	public static final int tx_rankIndex=2131230951;
	/**
	 * tx_ageValue (2131230799) sits one below tx_age (2131230800), and sp_age (2131230759) is a
	 * separate value again.
	 */
	public static final int tx_ageValue=2131230799;
	public static final int tx_age=2131230800;
	/**
	 * tx_timeItem2 (2131230908), tx_timeItem2Value (2131230909), mTimeItem1 (2131230910) and
	 * mTimeItem1Value (2131230911) are four consecutive values, although the two pairs use
	 * different prefixes.
	 */
	public static final int tx_timeItem2Value=2131230909;
	public static final int tx_timeItem2=2131230908;
	public static final int tx_right=2131231003;
	public static final int tx_left=2131231001;
	public static final int tx_BMLDateFmt=2131230870;
	public static final int sw_Fog=2131230778;
	/**
	 * rb_male (2131230805) and rb_female (2131230806) are adjacent, while radioMale (2131230801)
	 * is a different constant.
	 */
	public static final int rb_male=2131230805;
	public static final int txt_nickname=2131230991;
	public static final int txt_GisUndo=2131230927;
	/**
	 * lst_rankSum (2131230956) sits one above lst_rankUp (2131230955), the reverse of their
	 * declaration order.
	 */
	public static final int lst_rankSum=2131230956;
	public static final int txt_height=2131230999;
	public static final int styleItemImg=2131230938;
	public static final int lst_rankUp=2131230955;
	public static final int radioMale=2131230801;
	public static final int btn_OK=2131230777;
	/**
	 * doctorName (2131230990) and txt_doctor_name (2131230987) are distinct, so the two names are
	 * not interchangeable.
	 */
	public static final int doctorName=2131230990;
	public static final int mImageFrontFrameLayout=2131230996;
	/**
	 * The mPopu constants take scattered values: mPopuHistory 2131230844, mPopuChooseDiet
	 * 2131230845, mPopuAutoLogin 2131230846, mPopuQuickReg 2131230849, mPopuWebView 2131230854,
	 * mPopuDoctor 2131230867, mPopuSetting 2131230898 and mPopuLoading 2131230900.
	 * mToggleAutoLogin (2131230850) sits among them but is its own value.
	 */
	public static final int mPopuAutoLogin=2131230846;
	public static final int btnLeft=2131230937;
	public static final int mPopuSetting=2131230898;
	public static final int mTopAreaLower=2131230936;
	public static final int mImgUsr=2131230994;
	public static final int itemImg=2131230975;
	public static final int mContainer=2131230783;
	public static final int lst_gis=2131230954;
	public static final int mTabHost=2131230931;
	public static final int txt_doctor_name=2131230987;
	public static final int cur_running_state=2131230915;
	public static final int mPopuLoading=2131230900;
	public static final int mDoctor1=2131230871;
	public static final int mFrame2=2131230935;
	public static final int mProgBar=2131230848;
	public static final int doctorPrez=2131230988;
	public static final int doctorFee=2131230995;
	public static final int mPager=2131230932;
	public static final int btnSearch=2131230872;
	public static final int doctorGrid=2131230998;
	/**
	 * cur_WeightUnit (2131230983) differs from tx_WeightUnit (2131230944).
	 */
	public static final int cur_WeightUnit=2131230983;
	public static final int myValue=2131230958;
	public static final int mPopuHistory=2131230844;
	public static final int mActFullScreen=2131230874;
	public static final int txt_row_header=2131230953;
	public static final int txt_value=2131230986;
	public static final int mPopuWebView=2131230854;
	public static final int rightTimes=2131230959;
	public static final int Recent_History=2131230880;
	public static final int mAnimation=2131230904;
	public static final int status=2131230981;
	public static final int cur_WeightValue=2131230985;
	public static final int btnDoPlan=2131230890;
	public static final int title=2131230984;
	public static final int txt_row_body=2131230957;
	public static final int txt_date=2131230989;
	public static final int cur_gender=2131230993;
	public static final int txt_subtitle=2131230968;
	public static final int mPopuChooseDiet=2131230845;
	public static final int mDetail=2131230842;
	public static final int rb_female=2131230806;
	public static final int btnRight=2131230830;
	public static final int myRanking=2131230960;
	public static final int btnEditTime=2131230883;
	public static final int id_layout_rtc_fragment_container=2131230922;
	public static final int chartList=2131230774;
	public static final int mPopuDoctor=2131230867;
	public static final int mPopuQuickReg=2131230849;
	public static final int mRlBar=2131230903;
	public static final int mToggleAutoLogin=2131230850;
	
	public static final int mTimeItem1Value=2131230911;
	public static final int mTimeItem1=2131230910;

	// Ids named after their resource value
	public static final int id_7f0800e3=2131230947;
	/**
	 * Worked example for this block: the suffix of id_7f0800ce read as hex is 0x7f0800ce.
	 * 0x7f080000 is 2131230720, the value of tx_History, and 0xce is 206, which gives 2131230926.
	 */
	public static final int id_7f0800ce=2131230926;
	public static final int id_7f0800cd=2131230925;
	public static final int id_7f0800cc=2131230924;
	public static final int id_7f0800fa=2131230970;
	public static final int id_7f080089=2131230857;
	public static final int id_7f0800e1=2131230945;
	public static final int id_7f0800a7=2131230887;
	public static final int id_7f080078=2131230840;
	public static final int id_7f0800a8=2131230888;
	public static final int id_7f080091=2131230865;
	public static final int id_7f080090=2131230864;
	public static final int id_7f080043=2131230787;
	public static final int id_7f080057=2131230807;
	public static final int id_7f0800ba=2131230906;
	public static final int id_7f080061=2131230817;
	public static final int id_7f08009d=2131230877;
	public static final int id_7f08009c=2131230876;
	public static final int id_7f080037=2131230775;
	public static final int id_7f080052=2131230802;
	public static final int id_7f080041=2131230785;
	public static final int id_7f0800dd=2131230941;
	public static final int id_7f080045=2131230789;
	public static final int id_7f080034=2131230772;
	public static final int id_7f0800bb=2131230907;
	/**
	 * A suffix can run past two hex digits: 0x115 is 277, so id_7f080115 is 2131230720 plus 277,
	 * which gives 2131230997.
	 */
	public static final int id_7f080115=2131230997;
	public static final int id_7f08003b=2131230779;
	public static final int id_7f08005f=2131230815;
	public static final int id_7f080063=2131230819;
	public static final int id_7f08008f=2131230863;
	public static final int id_7f080087=2131230855;
	public static final int id_7f080088=2131230856;
	public static final int id_7f080042=2131230786;
	public static final int id_7f08006f=2131230831;
	public static final int id_7f0800a1=2131230881;
	public static final int id_7f0800de=2131230942;
	public static final int id_7f0800df=2131230943;
	public static final int id_7f08002e=2131230766;
	public static final int id_7f08008c=2131230860;
	public static final int id_7f0800b0=2131230896;
	public static final int id_7f080106=2131230982;
	public static final int id_7f080100=2131230976;
	public static final int id_7f080102=2131230978;
	public static final int id_7f080101=2131230977;
	public static final int id_7f080029=2131230761;
	public static final int id_7f08002b=2131230763;
	public static final int id_7f08002a=2131230762;
	public static final int id_7f08002c=2131230764;
	public static final int id_7f08004a=2131230794;
	public static final int id_7f080049=2131230793;
	public static final int id_7f08004c=2131230796;
	public static final int id_7f08004d=2131230797;
	public static final int id_7f0800f5=2131230965;
	public static final int id_7f080040=2131230784;
	public static final int id_7f080032=2131230770;
	public static final int id_7f0800c9=2131230921;
	public static final int id_7f0800c8=2131230920;
	public static final int id_7f0800c6=2131230918;
	public static final int id_7f0800c0=2131230912;
	public static final int id_7f080059=2131230809;
	public static final int id_7f080058=2131230808;
	public static final int id_7f080077=2131230839;
	public static final int id_7f08008a=2131230858;
	public static final int id_7f0800c7=2131230919;
	public static final int id_7f0800f6=2131230966;
	public static final int id_7f0800f9=2131230969;
	public static final int id_7f08005a=2131230810;
	public static final int id_7f08009e=2131230878;
	public static final int id_7f0800e8=2131230952;
	public static final int id_7f0800e5=2131230949;
	public static final int id_7f0800e6=2131230950;
	public static final int id_7f0800e4=2131230948;
	public static final int id_7f0800fe=2131230974;
	public static final int id_7f080044=2131230788;
	public static final int id_7f080047=2131230791;
	public static final int id_7f08007b=2131230843;
	public static final int id_7f0800b3=2131230899;
	public static final int id_7f08004b=2131230795;
	public static final int id_7f080035=2131230773;
	public static final int id_7f0800a4=2131230884;
	public static final int id_7f0800a6=2131230886;
	public static final int id_7f0800a5=2131230885;
	public static final int id_7f08008e=2131230862;
	public static final int id_7f0800b9=2131230905;
	/**
	 * id_7f080001 through id_7f080006 are all present. Together with tx_History they fill
	 * 2131230720 to 2131230726 with no gap.
	 */
	public static final int id_7f080003=2131230723;
	public static final int id_7f080004=2131230724;
	public static final int id_7f080005=2131230725;
	public static final int id_7f080006=2131230726;
	public static final int id_7f080002=2131230722;
	public static final int id_7f080001=2131230721;
	public static final int id_7f08005b=2131230811;
	public static final int id_7f08005d=2131230813;
	public static final int id_7f08005c=2131230812;
	public static final int id_7f0800b5=2131230901;
	public static final int id_7f0800b6=2131230902;
	public static final int id_7f080054=2131230804;
	public static final int id_7f080053=2131230803;
	public static final int id_7f08009f=2131230879;
	public static final int id_7f080048=2131230792;
	public static final int id_7f080099=2131230873;
	public static final int id_7f080072=2131230834;
	public static final int id_7f080073=2131230835;
	public static final int id_7f08006d=2131230829;
	public static final int id_7f08006c=2131230828;
	public static final int id_7f0800ac=2131230892;
	public static final int id_7f0800d0=2131230928;
	public static final int id_7f0800ab=2131230891;
	public static final int id_7f0800f1=2131230961;
	public static final int id_7f080094=2131230868;
	public static final int id_7f08007f=2131230847;
	public static final int id_7f080030=2131230768;
	public static final int id_7f0800c1=2131230913;
	public static final int id_7f08002f=2131230767;
	public static final int id_7f080065=2131230821;
	public static final int id_7f080038=2131230776;
	public static final int id_7f08008b=2131230859;
	public static final int id_7f0800db=2131230939;
	/**
	 * The block is not sorted by suffix, so a constant here is found by its name and not by its
	 * position. id_7f080079 adds 0x79, which is 121, to the base and gives 2131230841.
	 */
	public static final int id_7f080079=2131230841;
	
}

/*
 * Mutable holder for the inputs of an insurance price calculation: twenty integer settings and six
 * strings, with no logic beyond getters and setters. Its field names and types match the
 * non-context parameters of ClientAdapter.cal_insurance one to one, with boli_jia as the only
 * string among the priced extras. A filled instance can therefore supply every argument of that
 * call. Unset ints read as 0 and unset strings as null.
 */
package com.elridex.carinsurance.model;

public class Compare {

	/**
	 * Each int defaults to 0, and cal_insurance sends it through String.valueOf. An untouched
	 * field therefore still goes out as "0" rather than being left out.
	 */
	private int chejia;
	private int chezuo;
	private int nianxian;
	private int pailiang;
	private int chesun;
	private int sanze;
	private int zuowei;
	private int daoqiang;
	private int boli;
	private int huahen;
	private int ziran;
	private int sanze_jia;
	/**
	 * Unlike sanze_jia and huahen_jia this is a String, so it is passed on without conversion and
	 * stays null until set.
	 */
	private String boli_jia;
	private int huahen_jia;
	/**
	 * Like the fields above, each of these six ints is sent as its decimal text, so a value of 1
	 * goes out as "1".
	 */
	private int renbao;
	private int pingan;
	private int tianping;
	private int yangguang;
	private int taipingyang;
	private int yusuan;
	/**
	 * These six strings are copied into the request as they are, and a null one becomes a null map
	 * value. chexing and chexinghao are sent under the keys chexin and chexinhao.
	 */
	private String chexing;
	private String phone;
	private String license;
	private String fadongjihao;
	private String chejiahao;
	private String chexinghao;
	
	public int getChejia() {
		return chejia;
	}
	public void setChejia(int chejia) {
		this.chejia = chejia;
	}
	public int getChezuo() {
		return chezuo;
	}
	public void setChezuo(int chezuo) {
		this.chezuo = chezuo;
	}
	public int getNianxian() {
		return nianxian;
	}
	public void setNianxian(int nianxian) {
		this.nianxian = nianxian;
	}
	public int getPailiang() {
		return pailiang;
	}
	public void setPailiang(int pailiang) {
		this.pailiang = pailiang;
	}
	public int getYusuan() {
		return yusuan;
	}
	public void setYusuan(int yusuan) {
		this.yusuan = yusuan;
	}
	public int getChesun() {
		return chesun;
	}
	public void setChesun(int chesun) {
		this.chesun = chesun;
	}
	public int getSanze() {
		return sanze;
	}
	public void setSanze(int sanze) {
		this.sanze = sanze;
	}
	public int getZuowei() {
		return zuowei;
	}
	public void setZuowei(int zuowei) {
		this.zuowei = zuowei;
	}
	public int getDaoqiang() {
		return daoqiang;
	}
	public void setDaoqiang(int daoqiang) {
		this.daoqiang = daoqiang;
	}
	public int getBoli() {
		return boli;
	}
	public void setBoli(int boli) {
		this.boli = boli;
	}
	public int getHuahen() {
		return huahen;
	}
	public void setHuahen(int huahen) {
		this.huahen = huahen;
	}
	public int getZiran() {
		return ziran;
	}
	public void setZiran(int ziran) {
		this.ziran = ziran;
	}
	public int getSanze_jia() {
		return sanze_jia;
	}
	public void setSanze_jia(int sanze_jia) {
		this.sanze_jia = sanze_jia;
	}
	public int getHuahen_jia() {
		return huahen_jia;
	}
	public void setHuahen_jia(int huahen_jia) {
		this.huahen_jia = huahen_jia;
	}
	public String getBoli_jia() {
		return boli_jia;
	}
	public void setBoli_jia(String boli_jia) {
		this.boli_jia = boli_jia;
	}

	public String getChexing() {
		return chexing;
	}
	public void setChexing(String chexing) {
		this.chexing = chexing;
	}
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public String getFadongjihao() {
		return fadongjihao;
	}
	public void setFadongjihao(String fadongjihao) {
		this.fadongjihao = fadongjihao;
	}
	public String getChejiahao() {
		return chejiahao;
	}
	public void setChejiahao(String chejiahao) {
		this.chejiahao = chejiahao;
	}
	public String getChexinghao() {
		return chexinghao;
	}
	public void setChexinghao(String chexinghao) {
		this.chexinghao = chexinghao;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getRenbao() {
		return renbao;
	}
	public void setRenbao(int renbao) {
		this.renbao = renbao;
	}
	public int getPingan() {
		return pingan;
	}
	public void setPingan(int pingan) {
		this.pingan = pingan;
	}
	public int getTaipingyang() {
		return taipingyang;
	}
	public void setTaipingyang(int taipingyang) {
		this.taipingyang = taipingyang;
	}
	public int getYangguang() {
		return yangguang;
	}
	public void setYangguang(int yangguang) {
		this.yangguang = yangguang;
	}
	public int getTianping() {
		return tianping;
	}
	public void setTianping(int tianping) {
		this.tianping = tianping;
	}
	

}

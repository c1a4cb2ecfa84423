/*
 * Holds a province id and name pair and builds the fixed list of 34 provincial-level regions. The
 * constructor is package-private, so callers get entries through getCityList, and the setters can
 * then change the returned objects.
 */
package com.renlevik.info;

import java.util.ArrayList;

public class Province {
	private String ProvinceId;
	private String ProvinceName;
	/**
	 * Package-private, so classes outside this package obtain instances only from getCityList.
	 */
	Province(String ProvinceId,String ProvinceName){
		this.ProvinceId = ProvinceId;
		this.ProvinceName = ProvinceName;
	}
	public String getProvinceId() {
		return ProvinceId;
	}
	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}
	public String getProvinceName() {
		return ProvinceName;
	}
	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}
	/**
	 * Builds a new list on each call, so a caller may reorder or edit its list without affecting
	 * other callers. Entries come in a fixed order, and each id is its index plus one: index 8
	 * holds id "9".
	 */
	public static ArrayList<Province> getCityList(){
		ArrayList<Province> ProvinceList = new ArrayList<Province>();
		// mProvince is reassigned before each add, so every list slot holds a distinct object. Ids
		// are strings, so sorting by id compares text and puts "10" before "2".
		Province mProvince = new Province("1", "北京市");
		ProvinceList.add(mProvince);
		mProvince = new Province("2", "天津市");
		ProvinceList.add(mProvince);
		mProvince = new Province("3", "河北省");
		ProvinceList.add(mProvince);
		mProvince = new Province("4", "山西省");
		ProvinceList.add(mProvince);
		mProvince = new Province("5", "内蒙古自治区");
		ProvinceList.add(mProvince);
		mProvince = new Province("6", "辽宁省");
		ProvinceList.add(mProvince);
		mProvince = new Province("7", "吉林省");
		ProvinceList.add(mProvince);
		mProvince = new Province("8", "黑龙江省");
		ProvinceList.add(mProvince);
		mProvince = new Province("9", "上海市");
		ProvinceList.add(mProvince);
		mProvince = new Province("10", "江苏省");
		ProvinceList.add(mProvince);
		mProvince = new Province("11", "浙江省");
		ProvinceList.add(mProvince);
		mProvince = new Province("12", "安徽省");
		ProvinceList.add(mProvince);
		mProvince = new Province("13", "福建省");
		ProvinceList.add(mProvince);
		mProvince = new Province("14", "江西省");
		ProvinceList.add(mProvince);
		mProvince = new Province("15", "山东省");
		ProvinceList.add(mProvince);
		mProvince = new Province("16", "河南省");
		ProvinceList.add(mProvince);
		mProvince = new Province("17", "湖北省");
		ProvinceList.add(mProvince);
		mProvince = new Province("18", "湖南省");
		ProvinceList.add(mProvince);
		mProvince = new Province("19", "广东省");
		ProvinceList.add(mProvince);
		mProvince = new Province("20", "广西壮族自治区");
		ProvinceList.add(mProvince);
		mProvince = new Province("21", "海南省");
		ProvinceList.add(mProvince);
		mProvince = new Province("22", "重庆市");
		ProvinceList.add(mProvince);
		mProvince = new Province("23", "四川省");
		ProvinceList.add(mProvince);
		mProvince = new Province("24", "贵州省");
		ProvinceList.add(mProvince);
		mProvince = new Province("25", "云南省");
		ProvinceList.add(mProvince);
		mProvince = new Province("26", "西藏自治区");
		ProvinceList.add(mProvince);
		mProvince = new Province("27", "陕西省");
		ProvinceList.add(mProvince);
		mProvince = new Province("28", "甘肃省");
		ProvinceList.add(mProvince);
		mProvince = new Province("29", "青海省");
		ProvinceList.add(mProvince);
		mProvince = new Province("30", "宁夏回族自治区");
		ProvinceList.add(mProvince);
		mProvince = new Province("31", "新疆维吾尔自治区");
		ProvinceList.add(mProvince);
		mProvince = new Province("32", "香港特别行政区");
		ProvinceList.add(mProvince);
		mProvince = new Province("33", "澳门特别行政区");
		ProvinceList.add(mProvince);
		mProvince = new Province("34", "台湾省");
		ProvinceList.add(mProvince);
		return ProvinceList;
	}
}

package com.melvetra.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One review. urls is one live list that callers fill in place.
 */
public class YiYuanXiangQing_PingjiaBean {
	private String id = "";
	private String uid = "";
	private String evaluate = "";
	private String reply = "";
	private String author = "";
	private String posttime = "";
	private String serve = "";
	private String star = "";
	private String ontime = "";
	private String flow = "";
	private String ishide = "";
	private String truename = "";
	private String avatar = "";
	private String sex = "";
	private String age = "";
	private String content = "";
	private String did = "";
	private String doc_truename = "";
	private String doc_grade = "";
	private String doc_picurl = "";
	private String doc_sex = "";
	private List<ImageBean> urls = new ArrayList<ImageBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getServe() {
		return serve;
	}

	public void setServe(String serve) {
		this.serve = serve;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getOntime() {
		return ontime;
	}

	public void setOntime(String ontime) {
		this.ontime = ontime;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getIshide() {
		return ishide;
	}

	public void setIshide(String ishide) {
		this.ishide = ishide;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setDoc_truename(String doc_truename) {
		this.doc_truename = doc_truename;
	}

	public void setDoc_grade(String doc_grade) {
		this.doc_grade = doc_grade;
	}

	public void setDoc_picurl(String doc_picurl) {
		this.doc_picurl = doc_picurl;
	}

	public void setDoc_sex(String doc_sex) {
		this.doc_sex = doc_sex;
	}

	public List<ImageBean> getUrls() {
		return urls;
	}
}

/*
 * Holds the data for one post as separate fields: location and coordinates, seller details, a
 * second set of user details, category names and ids at three levels, price and currency, four
 * image slots with small thumbnails, a video, counts, flags, a JSON string and a list of reviews.
 * Each field has one getter and one setter that store or return the value unchanged, so there is
 * no shared state and no required call order. Most values are strings, including numbers,
 * coordinates and dates, so any parsing happens outside this class.
 */
package com.ta.melltoo.bean;

import java.util.List;

public class BeanGetAllPosts {
	private String mPostId;
	private String mPostLocation;
	/**
	 * Latitude and longitude are kept as text, so a caller that needs numbers must parse them, and
	 * a null or empty value reaches that parse unchanged.
	 */
	private String mPostLatitude;
	private String mPostLongitude;
	private String mDescription;
	private String mSellerId;
	private String mUsername;
	private String mImgUrl;
	private String mProductName;
	private String mCategoryName;
	/**
	 * Category, sub-category and second sub-category each keep a name and an id side by side, but
	 * the setters do not link them, so setting one leaves the other as it was.
	 */
	private String mCategoryID;
	private String mSubCategoryName;
	private String mSubCategoryID;
	private String mSecSubCateName;
	private String mSecSubCateID;
	private String mStatus;
	private String mFirstName;
	private String mLastName;
	private String mListingPrice;
	/**
	 * The four image slots and mactiveimage are independent strings, and no code here ties
	 * mactiveimage to one of the four slots.
	 */
	private String mimageview1;
	private String mimageview2;
	private String mimageview3;
	private String mimageview4;
	private String mactiveimage;
	private String mVideo;
	private String mUserLikeOrNot;
	private String mCreateDate;
	private String mUpdateDate;
	/**
	 * The like and comment totals are strings, not ints, so a count such as "12" stays text here
	 * and needs parsing before any arithmetic.
	 */
	private String mTotalLike;
	private String mIsblock;
	private String mTotalComment;
	private String mLikeString;
	private String mRecordNumber;
	/**
	 * These five fields hold a set of user details separate from the seller fields above, and they
	 * are stored without any link to mSellerId or mUsername.
	 */
	private String mLikeUserID;
	private String mLikeUsername;
	private String mLikeFirstName;
	private String mLikeLastName;
	private String mLikeImgUrl;
	/**
	 * From here on, fields initialized to "" return an empty string before any setter runs, while
	 * mJsonString and mPostLimit among them have no initializer and start as null.
	 */
	private String mCurrency = "";
	private String mJsonString;
	private String mPostLimit;
	private String mIsUserLike = "";
	private String mCurrencyNameString = "";
	private String mCurrencyIdString = "";
	private String mSmallThumbImage1 = "";
	private String mSmallThumbImage2 = "";
	private String mSmallThumbImage3 = "";
	private String mSmallThumbImage4 = "";
	private String mUserBlock = "";
	private String chatCount = "";
	private String blockFromId = "";
	private String makeModelText = "";

	/**
	 * Returns "" until setBlockFromId runs, because blockFromId is initialized to an empty string.
	 */
	public String getBlockFromId() {
		return blockFromId;
	}

	public void setBlockFromId(String blockFromId) {
		this.blockFromId = blockFromId;
	}

	/**
	 * Both fields are declared after the first accessors but are still ordinary instance fields:
	 * the boolean defaults to false and mTimeStam defaults to null.
	 */
	private boolean mIsActiveImageIsVideo;
	private String mTimeStam;

	/**
	 * Stays null until setmReviewList is called, so iterating the getter's result before then
	 * throws a NullPointerException.
	 */
	private List<ReviewBean> mReviewList;

	public String getMakeModelText() {
		return makeModelText;
	}

	public void setMakeModelText(String makeModelText) {
		this.makeModelText = makeModelText;
	}

	/**
	 * The chat count is text that starts as "", so an unset count reads as an empty string rather
	 * than "0".
	 */
	public String getChatCount() {
		return chatCount;
	}

	public void setChatCount(String chatCount) {
		this.chatCount = chatCount;
	}

	public String getmUserBlock() {
		return mUserBlock;
	}

	public void setmUserBlock(String mUserBlock) {
		this.mUserBlock = mUserBlock;
	}

	public String getmTimeStam() {
		return mTimeStam;
	}

	public void setmTimeStam(String mTimeStam) {
		this.mTimeStam = mTimeStam;
	}

	public String getmPostLimit() {
		return mPostLimit;
	}

	public void setmPostLimit(String mPostLimit) {
		this.mPostLimit = mPostLimit;
	}

	/**
	 * Stores a whole JSON string as given; the class neither parses it nor keeps it in step with
	 * the other fields.
	 */
	public String getmJsonString() {
		return mJsonString;
	}

	public void setmJsonString(String mJsonString) {
		this.mJsonString = mJsonString;
	}

	public String getmIsUserLike() {
		return mIsUserLike;
	}

	public void setmIsUserLike(String mIsUserLike) {
		this.mIsUserLike = mIsUserLike;
	}

	public String getmPostId() {
		return mPostId;
	}

	public void setmPostId(String mPostId) {
		this.mPostId = mPostId;
	}

	public String getmPostLocation() {
		return mPostLocation;
	}

	public void setmPostLocation(String mPostLocation) {
		this.mPostLocation = mPostLocation;
	}

	public String getmPostLatitude() {
		return mPostLatitude;
	}

	public void setmPostLatitude(String mPostLatitude) {
		this.mPostLatitude = mPostLatitude;
	}

	public String getmPostLongitude() {
		return mPostLongitude;
	}

	public void setmPostLongitude(String mPostLongitude) {
		this.mPostLongitude = mPostLongitude;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getmSellerId() {
		return mSellerId;
	}

	public void setmSellerId(String mSellerId) {
		this.mSellerId = mSellerId;
	}

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getmImgUrl() {
		return mImgUrl;
	}

	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public String getmProductName() {
		return mProductName;
	}

	public void setmProductName(String mProductName) {
		this.mProductName = mProductName;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public void setmCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}

	public String getmCategoryID() {
		return mCategoryID;
	}

	public void setmCategoryID(String mCategoryID) {
		this.mCategoryID = mCategoryID;
	}

	public String getmSubCategoryName() {
		return mSubCategoryName;
	}

	public void setmSubCategoryName(String mSubCategoryName) {
		this.mSubCategoryName = mSubCategoryName;
	}

	public String getmSubCategoryID() {
		return mSubCategoryID;
	}

	public void setmSubCategoryID(String mSubCategoryID) {
		this.mSubCategoryID = mSubCategoryID;
	}

	public String getmSecSubCateName() {
		return mSecSubCateName;
	}

	public void setmSecSubCateName(String mSecSubCateName) {
		this.mSecSubCateName = mSecSubCateName;
	}

	public String getmSecSubCateID() {
		return mSecSubCateID;
	}

	public void setmSecSubCateID(String mSecSubCateID) {
		this.mSecSubCateID = mSecSubCateID;
	}

	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getmFirstName() {
		return mFirstName;
	}

	public void setmFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}

	public String getmLastName() {
		return mLastName;
	}

	public void setmLastName(String mLastName) {
		this.mLastName = mLastName;
	}

	public String getmListingPrice() {
		return mListingPrice;
	}

	public void setmListingPrice(String mListingPrice) {
		this.mListingPrice = mListingPrice;
	}

	public String getMimageview1() {
		return mimageview1;
	}

	public void setMimageview1(String mimageview1) {
		this.mimageview1 = mimageview1;
	}

	public String getMimageview2() {
		return mimageview2;
	}

	public void setMimageview2(String mimageview2) {
		this.mimageview2 = mimageview2;
	}

	public String getMimageview3() {
		return mimageview3;
	}

	public void setMimageview3(String mimageview3) {
		this.mimageview3 = mimageview3;
	}

	public String getMimageview4() {
		return mimageview4;
	}

	public void setMimageview4(String mimageview4) {
		this.mimageview4 = mimageview4;
	}

	public String getMactiveimage() {
		return mactiveimage;
	}

	public void setMactiveimage(String mactiveimage) {
		this.mactiveimage = mactiveimage;
	}

	public String getmVideo() {
		return mVideo;
	}

	public void setmVideo(String mVideo) {
		this.mVideo = mVideo;
	}

	/**
	 * mUserLikeOrNot and mIsUserLike are separate fields with separate accessors, so setting one
	 * leaves the other unchanged.
	 */
	public String getmUserLikeOrNot() {
		return mUserLikeOrNot;
	}

	public void setmUserLikeOrNot(String mUserLikeOrNot) {
		this.mUserLikeOrNot = mUserLikeOrNot;
	}

	public String getmCreateDate() {
		return mCreateDate;
	}

	public void setmCreateDate(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public String getmUpdateDate() {
		return mUpdateDate;
	}

	public void setmUpdateDate(String mUpdateDate) {
		this.mUpdateDate = mUpdateDate;
	}

	public String getmTotalLike() {
		return mTotalLike;
	}

	public void setmTotalLike(String mTotalLike) {
		this.mTotalLike = mTotalLike;
	}

	public String getmIsblock() {
		return mIsblock;
	}

	public void setmIsblock(String mIsblock) {
		this.mIsblock = mIsblock;
	}

	public String getmTotalComment() {
		return mTotalComment;
	}

	public void setmTotalComment(String mTotalComment) {
		this.mTotalComment = mTotalComment;
	}

	public String getmLikeString() {
		return mLikeString;
	}

	public void setmLikeString(String mLikeString) {
		this.mLikeString = mLikeString;
	}

	public String getmRecordNumber() {
		return mRecordNumber;
	}

	public void setmRecordNumber(String mRecordNumber) {
		this.mRecordNumber = mRecordNumber;
	}

	public String getmLikeUserID() {
		return mLikeUserID;
	}

	public void setmLikeUserID(String mLikeUserID) {
		this.mLikeUserID = mLikeUserID;
	}

	public String getmLikeUsername() {
		return mLikeUsername;
	}

	public void setmLikeUsername(String mLikeUsername) {
		this.mLikeUsername = mLikeUsername;
	}

	public String getmLikeFirstName() {
		return mLikeFirstName;
	}

	public void setmLikeFirstName(String mLikeFirstName) {
		this.mLikeFirstName = mLikeFirstName;
	}

	public String getmLikeLastName() {
		return mLikeLastName;
	}

	public void setmLikeLastName(String mLikeLastName) {
		this.mLikeLastName = mLikeLastName;
	}

	public String getmLikeImgUrl() {
		return mLikeImgUrl;
	}

	public void setmLikeImgUrl(String mLikeImgUrl) {
		this.mLikeImgUrl = mLikeImgUrl;
	}

	/**
	 * Returns the stored list reference itself, so adding to or clearing the returned list changes
	 * what this bean holds.
	 */
	public List<ReviewBean> getmReviewList() {
		return mReviewList;
	}

	/**
	 * Stores the given list without copying it, so later changes the caller makes to that list
	 * show through this bean; null is accepted.
	 */
	public void setmReviewList(List<ReviewBean> mReviewList) {
		this.mReviewList = mReviewList;
	}

	public String getmCurrency() {
		return mCurrency;
	}

	public void setmCurrency(String mCurrency) {
		this.mCurrency = mCurrency;
	}

	/**
	 * The thumbnail accessors drop the m prefix, but each one reads and writes the field of the
	 * same number, mSmallThumbImage1 to mSmallThumbImage4.
	 */
	public String getSmallThumbImage1() {
		return mSmallThumbImage1;
	}

	public void setSmallThumbImage1(String mSmallThumbImage1) {
		this.mSmallThumbImage1 = mSmallThumbImage1;
	}

	public String getSmallThumbImage2() {
		return mSmallThumbImage2;
	}

	public void setSmallThumbImage2(String mSmallThumbImage2) {
		this.mSmallThumbImage2 = mSmallThumbImage2;
	}

	public String getSmallThumbImage3() {
		return mSmallThumbImage3;
	}

	public void setSmallThumbImage3(String mSmallThumbImage3) {
		this.mSmallThumbImage3 = mSmallThumbImage3;
	}

	public String getSmallThumbImage4() {
		return mSmallThumbImage4;
	}

	public void setSmallThumbImage4(String mSmallThumbImage4) {
		this.mSmallThumbImage4 = mSmallThumbImage4;
	}

	/**
	 * Backed by mCurrencyIdString, so the getter and field names differ, and an unset id returns
	 * "".
	 */
	public String getmCurrencyId() {
		return mCurrencyIdString;
	}

	public void setmCurrencyId(String mCurrencyIdString) {
		this.mCurrencyIdString = mCurrencyIdString;
	}

	/**
	 * Backed by mCurrencyNameString and returns "" until set; it is separate from mCurrency, which
	 * has its own accessors.
	 */
	public String getmCurrencyName() {
		return mCurrencyNameString;
	}

	public void setmCurrencyName(String mCurrencyNameString) {
		this.mCurrencyNameString = mCurrencyNameString;
	}

	/**
	 * Returns false until setIsActiveImageIsVideo(true) is called, because a boolean field
	 * defaults to false.
	 */
	public boolean getIsActiveImageIsVideo() {
		return mIsActiveImageIsVideo;
	}

	public void setIsActiveImageIsVideo(boolean mIsActiveImageIsVideo) {
		this.mIsActiveImageIsVideo = mIsActiveImageIsVideo;
	}

}

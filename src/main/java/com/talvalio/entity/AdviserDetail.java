/*
 * Holds the details of one adviser and their live session as plain fields with getters and
 * setters, with no logic or validation. Every field except live_fee is a boxed or reference type,
 * so any value left unset reads as null; live_fee is a primitive long and reads as 0 instead.
 */
package com.talvalio.entity;

public class AdviserDetail {
    /**
     * Kept separate from id; both are Long and may be null.
     */
    private Long live_id;
    private String introduce;
    private String title;
    private Long praise_num; // 点赞数
    private Long comment_num; // 评论数
    /**
     * Boxed Integer, like is_signed: comparing it with == to an int literal unboxes it, which
     * throws NullPointerException when the value was never set.
     */
    private Integer is_attention; // 是否关注
    private Integer is_signed; // 会员是否缴纳签约费
    /**
     * Double, so fractional amounts are stored as binary floating point and may not be exact in
     * decimal.
     */
    private Double sign_coin; // 签约费
    /**
     * Float and nullable; this class does no rounding or range check of the rating.
     */
    private Float star; // 星级
    private String liveType;
    /**
     * Primitive, so an unset fee cannot be told apart from an explicit 0.
     */
    private long live_fee;
    /**
     * Held as a String rather than a boolean or number, and never parsed here.
     */
    private String can_read;
    private String video_url;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    /**
     * Returns long rather than Long, matching the primitive field, so it never returns null.
     */
    public long getLive_fee() {
        return live_fee;
    }

    public void setLive_fee(long live_fee) {
        this.live_fee = live_fee;
    }

    public String getCan_read() {
        return can_read;
    }

    public void setCan_read(String can_read) {
        this.can_read = can_read;
    }

    /**
     * Stored as given; nothing in this class checks that the value is one of the listed codes.
     */
    private Integer live_category; // 服务类型 1:已结束，2：收费开放直播，3：免费开放直播，4：专属直播

    private Long id;
    /**
     * As with live_category, values outside 1 to 8 are stored without complaint.
     */
    private Integer invest_type; // 1:投资方法，2：投资理念，3：个股分析，4：策略定投，5：区间模型，6：逆势补仓，7：条件选股，8：强势选股
    private String name;
    private String avatar;
    private Integer type; // 1:普通人员，2:线下导师，3：在线导师
    private String skilled_field; // 擅长领域
    private Integer fans; // 粉丝数
    private Long fortune;//积分
    /**
     * Satisfaction and month_earning are strings, kept exactly as received, with no numeric
     * parsing.
     */
    private String satisfaction;//满意度
    private String month_earning;//幸福收益
    private String tag; // 文字标签
    private String gender;  // 性别

    public Integer getLive_category() {
        return live_category;
    }

    public void setLive_category(Integer live_category) {
        this.live_category = live_category;
    }

    public Long getId() {
        return id;
    }

    /**
     * Takes a single Long, so it is not the setId(int, int) that AboutMsgInterFace declares, and
     * this class does not implement that interface.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getInvest_type() {
        return invest_type;
    }

    public void setInvest_type(Integer invest_type) {
        this.invest_type = invest_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getSkilled_field() {
        return skilled_field;
    }

    public void setSkilled_field(String skilled_field) {
        this.skilled_field = skilled_field;
    }

    public Integer getFans() {
        return fans;
    }

    public void setFans(Integer fans) {
        this.fans = fans;
    }

    public Long getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(Long praise_num) {
        this.praise_num = praise_num;
    }

    public Long getComment_num() {
        return comment_num;
    }

    public void setComment_num(Long comment_num) {
        this.comment_num = comment_num;
    }

    public Integer getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(Integer is_attention) {
        this.is_attention = is_attention;
    }

    public Integer getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(Integer is_signed) {
        this.is_signed = is_signed;
    }

    public Double getSign_coin() {
        return sign_coin;
    }

    public void setSign_coin(Double sign_coin) {
        this.sign_coin = sign_coin;
    }

    public Long getFortune() {
        return fortune;
    }

    public void setFortune(Long fortune) {
        this.fortune = fortune;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(String satisfaction) {
        this.satisfaction = satisfaction;
    }

    public String getMonth_earning() {
        return month_earning;
    }

    public void setMonth_earning(String month_earning) {
        this.month_earning = month_earning;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Float getStar() {
        return star;
    }

    public void setStar(Float star) {
        this.star = star;
    }

    public Long getLive_id() {
        return live_id;
    }

    public void setLive_id(Long live_id) {
        this.live_id = live_id;
    }
}

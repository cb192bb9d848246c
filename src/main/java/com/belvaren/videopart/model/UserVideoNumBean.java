/*
 * Plain data holder for six per-user video counters (like, share, dis, play, report and collect),
 * each exposed through a getter and setter pair.
 */
package com.belvaren.videopart.model;

public class UserVideoNumBean {
    /**
     * All counters are kept as strings, so callers must parse them before doing arithmetic, and an
     * unset counter is null rather than zero.
     */
    private String like_nums;
    private String share_nums;
    private String dis_nums;
    private String play_nums;
    private String report_nums;
    private String collect_nums;

    public String getLike_nums() {
        return like_nums;
    }

    public void setLike_nums(String like_nums) {
        this.like_nums = like_nums;
    }

    public String getShare_nums() {
        return share_nums;
    }

    public void setShare_nums(String share_nums) {
        this.share_nums = share_nums;
    }

    public String getDis_nums() {
        return dis_nums;
    }

    public void setDis_nums(String dis_nums) {
        this.dis_nums = dis_nums;
    }

    public String getPlay_nums() {
        return play_nums;
    }

    public void setPlay_nums(String play_nums) {
        this.play_nums = play_nums;
    }

    public String getReport_nums() {
        return report_nums;
    }

    public void setReport_nums(String report_nums) {
        this.report_nums = report_nums;
    }

    public String getCollect_nums() {
        return collect_nums;
    }

    public void setCollect_nums(String collect_nums) {
        this.collect_nums = collect_nums;
    }


}

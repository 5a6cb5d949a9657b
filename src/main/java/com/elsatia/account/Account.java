/*
 * Plain data holder for one user account: id, auth token, bind type, device, registration time,
 * Facebook id and name, email, and an expiry time in seconds. It is filled either from a server
 * login reply or from a stored database row. Its only logic is the near-expiry check.
 */
package com.elsatia.account;

public class Account {
    private String userId;  // 用户id
    private String token;   // 用户token
    private int bindType;
    private String device;
    private String regTime;
    private String fbId;
    private String fbName;
    /**
     * Unix time in seconds: the network client divides the server's exceed_time by 1000 before
     * storing it here.
     */
    private long expiredTime;
    private String email;

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDevice() {
        return device;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFbName() {
        return fbName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getToken() {
        return token;
    }


    // True when the account expires within the next three days (expiredTime is in seconds)
    public boolean isNearExpiry() {
        long threeDays = 3 * 24 * 60 * 60;
        long timestamp = System.currentTimeMillis() / 1000;
        // Example: with now at 1,000,000 s and the window at 259,200 s, an expiredTime of
        // 1,200,000 gives true and 1,300,000 gives false. An expiredTime left at 0 always reports
        // near expiry.
        if (timestamp + threeDays > expiredTime) {
            return true;
        }
        return false;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getFbId() {
        return fbId;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getBindType() {
        return bindType;
    }
}

/*
 * Keeps one user's login state in an Android Bundle under fixed string keys. The four-argument
 * constructor classifies the login string and stores it under the matching key with a type code
 * from 1 to 4. It also stores encrypted password forms. The create method fills the same keys
 * directly from given values. Getters read those keys back, and getLoginId and getLastLoginId use
 * the stored type code to choose which identifier to return. Two boolean options live as bits in
 * the flags int.
 */
package com.um.youpai.account;

import android.os.Bundle;
import android.text.TextUtils;

public final class UserAccount
{
    private Bundle bundle = new Bundle();
    
    public UserAccount(){}
    
    public UserAccount(final String loginId, final String password, final boolean isFriend, final boolean isPublic)
    {
        applyLoginData(loginId, password);
        applyFlags(isFriend, isPublic);
    }
    
    public static UserAccount create(final String umId, final String phone, final String email, final String userName, final String nickname, final String headPortrait, final String loginPassword, final int userType, final int lastLoginType, final int flags)
    {
        final UserAccount account = new UserAccount();
        // Writes the keys directly, with no classification or encryption. RegPsd is never set
        // here, so getRegPsd returns null for accounts built this way.
        account.bundle.putString("umID",umId);
        account.bundle.putString("Phone",phone);
        account.bundle.putString("Email",email);
        account.bundle.putString("UserName",userName);
        account.bundle.putString("NickName",nickname);
        account.bundle.putString("HeadPortrait",headPortrait);
        account.bundle.putString("LoginPsd",loginPassword);
        account.bundle.putInt("userType",userType);
        account.bundle.putInt("lastlogintype",lastLoginType);
        account.bundle.putInt("flags",flags);
        return account;
    }
    
    private void applyLoginData(final String account, final String password)
    {
        // The order of these tests decides the type. A number in the phone range, such as
        // 13800000000, fails isUmId and is stored as Phone with type 2, while 12345 becomes a umID
        // with type 1. A value of exactly 11000000000 or 19000000000 matches neither numeric test
        // and, being numeric, ends in the type 0 branch.
        if (LoginUtils.isUmId(account))
        {
            bundle.putString("umID",account);
            bundle.putInt("userType",1);
            bundle.putInt("lastlogintype",1);
        }
        else if (LoginUtils.isPhone(account))
        {
            bundle.putString("Phone",account);
            bundle.putInt("userType",2);
            bundle.putInt("lastlogintype",2);
        }
        else if (LoginUtils.isEmail(account))
        {
            bundle.putString("Email",account);
            bundle.putInt("userType",3);
            bundle.putInt("lastlogintype",3);
        }
        else if (LoginUtils.isUserName(account))
        {
            bundle.putString("UserName",account);
            bundle.putInt("userType",4);
            bundle.putInt("lastlogintype",4);
        }
        else
        {
            bundle.putInt("userType",0);
            bundle.putInt("lastlogintype",0);
        }
        // Both encrypted forms are computed only when a password is given. The login form also
        // takes the raw account string, and each call creates its own UMSec.
        if (!TextUtils.isEmpty((password)))
        {
            bundle.putString("LoginPsd", LoginUtils.encryptLoginPwd(password, account, null));
            bundle.putString("RegPsd", LoginUtils.encryptRegPwd(password, null));            
        }
    }// END applyLoginData()
    
    private void applyFlags(boolean friend, boolean publicForAll)
    {
        // Bit 1 holds the friend option and bit 2 the public option; isFlagOne and isFlagTwo read
        // these same bits.
        setFlag(1, friend);
        setFlag(2, publicForAll);
    }
    
    /**
     * 获取当前登陆标识（按 userType）
     */
    public String getLoginId()
    {
        String lid = "";
        int lt = getUserType();
        // Type 0 or any other unknown code returns the empty string. A known type whose key was
        // never set returns null.
        if (lt == 1)
        {
            lid = getUmId();
        }
        else if (lt == 2)
        {
            lid = getPhone();
        }
        else if (lt == 3)
        {
            lid = getEmail();
        }
        else if (lt == 4)
        {
            lid = getUserName();
        }
        return lid;
    }
    
    public void setFlag(int flag, boolean value)
    {
        // Reads the flags, changes only the bits in the mask and writes them back, leaving other
        // bits alone. For example, with flags 3, setFlag(1, false) stores 3 & ~1 = 2.
        int flags = bundle.getInt("flags",0);
        if (value)
        {
            flags = flags | flag;
        }
        else
        {
            flags = flags & (~flag);
        }
        bundle.putInt("flags", flags);
        
    }
    
    public boolean hasFlag(int flag)
    {
        boolean value = false;
        int flags = bundle.getInt("flags", 0);
        // True only when every bit of the mask is set, so hasFlag(3) with flags 2 returns false.
        value = (flags & flag) == flag;
        return value;
    }
    
    /**
     *  最近上次登录的用户标识（仅限登录标识）
     * */
    public String getLastLoginId()
    {
        String lid = "";
        // Uses the same mapping as getLoginId but is keyed by lastlogintype. The four-argument
        // constructor sets lastlogintype equal to userType, while create may set them to different
        // values.
        int lt = getLastLoginType();
        if (lt == 1)
        {
            lid = getUmId();
        }
        else if (lt == 2)
        {
            lid = getPhone();
        }
        else if (lt == 3)
        {
            lid = getEmail();
        }
        else if (lt == 4)
        {
            lid = getUserName();
        }
        return lid;
    }
    
    public String getUmId()
    {
        return bundle.getString("umID");
    }

    public String getUserId()
    {
        return getUmId();
    }

    public String getUid()
    {
        return getUmId();
    }
    
    public String getEmail()
    {
        return bundle.getString("Email");  
    }
    
    public String getPhone()
    {
        return bundle.getString("Phone");
    }
    
    public String getHeadPortrait()
    {
        return bundle.getString("HeadPortrait");
    }
    public String getUserName()
    {
        return bundle.getString("UserName");
    }
    public String getNickName()
    {
        return bundle.getString("NickName");
    }
    
    public String getLoginPsd()
    {
        return bundle.getString("LoginPsd");
    }
    
    public String getRegPsd()
    {
        return bundle.getString("RegPsd");
    }
    /**
     *    当前登陆类型：1.umID ；2. phone;3.mail;4.userName
     * */
    public int getUserType()
    {
        return bundle.getInt("userType",0);
    }
    /**
     * 上次登录类型：1.umID ；2. phone;3.mail;4.userName
     * */
    public int getLastLoginType()
    {
        return bundle.getInt("lastlogintype",0);
    }

    public int getFlags()
    {
        return bundle.getInt("flags", 0);
    }

    public boolean isFlagOne()
    {
        return hasFlag(1);
    }

    public boolean isFlagTwo()
    {
        return hasFlag(2);
    }
    
}

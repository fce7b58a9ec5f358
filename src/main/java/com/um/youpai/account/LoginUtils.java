/*
 * Sorts a login string into email, phone number, numeric ID or user name, and turns plain
 * passwords into registration and login strings through UMSec. Both encrypt helpers use the UMSec
 * passed in or create a new one. They let it fill a 100-byte buffer and build a string from the
 * byte count it returns.
 */
package com.um.youpai.account;

import com.um.sec.UMSec;

public class LoginUtils
{

    public LoginUtils()
    {

    }
    
    /***
     * 加密注册密码
     * @param stdPwd  密码
     * @param und  使用的 UMSec 实例（为 null 时新建）
     * @return 注册密码加密数据。
     */
    public static String encryptRegPwd(String stdPwd, UMSec und)
    {
        String str = null;
        byte[] b = new byte[100];
        UMSec sec;
        if (und != null)
        {
            sec = und;
        }
        else
        {
            sec = new UMSec();
        }
        // The 100 passed here is the buffer capacity. The returned count says how many bytes of b
        // were filled, and only those bytes become the string. A null stdPwd fails at getBytes.
        int len = sec.CreateRegPwd(stdPwd.getBytes(), 100, b);
        str = new String(b,0,len);
        return str;
        
    }
    
    /***
     * 加密登陆密码
     * @param password  明文密码
     * @param username  登录用户名
     * @param und  使用的 UMSec 实例（为 null 时新建）
     * @return 登陆密码加密数据
     */
    public static String encryptLoginPwd(String password,String username, UMSec und)
    {
        String str = null;
        // Both inputs are trimmed before encryption, so " abc " and "abc" give the same result. A
        // null argument fails at the trim call.
        String pwdString = password.trim();
                
        String uname = username.trim();
        byte [] b = new byte[100];
        UMSec sec;
        if (und != null)
        {
            sec = und;
        }
        else
        {
            sec = new UMSec();
        }

        int len = sec.CreateLoginPwd(pwdString.getBytes(), uname.getBytes(), 100, b);
        str = new String(b,0,len);
               
        
        return str;
    
    }
    
    
    /***
     * 判断是否是Email帐号
     */
    public static boolean isEmail(String text)
    {
        if (text != null)
               return  text.contains("@");
        
        return false;       
    }
    
    /***
     * 判断是否手机帐号
     */
    public static boolean isPhone(String text)
    {
        if (text != null)
        {
            String phone = text;
            if (phone.startsWith("+86"))
            {
                phone = phone.substring(3);
            }
            try
            {
                long n = Long.valueOf(phone);
                // Both bounds are exclusive. For example, "+8613800000000" loses its prefix,
                // parses to 13800000000 and passes, while 11000000000 itself is rejected.
                if (n > 11000000000L && n < 19000000000L)
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return false;
        
    }
    
    /***
     * 判斷是否是ＵＭ　ＩＤ
     */
    public static boolean isUmId(String text)
    {
        if (text != null)
        {
            try
            {
                long n = Long.valueOf(text);
                // Any number outside the phone range counts, for example "12345". Text that does
                // not parse as a long returns false.
                if (n < 11000000000L || n > 19000000000L)
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return false;
        
    }
    /***
     * 判断是否标准的用户名,默认不能为纯数字
     */
    public static boolean isUserName(String text)
    {
        boolean isName = false;
        if (!isEmail(text))
        {
            if (text != null)
            {
                try
                   {
                           // Only whether the parse succeeds matters: numeric text stays rejected.
                           // So "abc" is a user name and "123" is not.
                           Long.valueOf(text);
                    }
                    catch (Exception er)
                    {
                           isName =  true;
                    }
            }
        }
        return  isName;
        
    }
    
}

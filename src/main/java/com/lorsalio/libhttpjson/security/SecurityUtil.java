/*
 * Turns text into a string of base-36 digit pairs and back: encrypt writes each UTF-8 byte as two
 * characters, and decrypt reads the pairs as bytes and rebuilds the UTF-8 string.
 */
package com.lorsalio.libhttpjson.security;

/**
 * 编码约定：先转成UTF-8字节，再按Base36编码，每个字节用两个字符表示。
 */
public class SecurityUtil {

	/**
	 * 加密：UTF-8转换，然后Base36编码。
	 *  密文范围: 0-9, a-z, 36个字符
	 */
	public static String encrypt(String str) throws Exception
	{
		StringBuffer result = new StringBuffer();
        byte[] b = str.getBytes("UTF-8");
        for (int i = 0; i < b.length; i++)
        { // 每个字节转为两位36进制数
            int value = b[i] & 0xFF;
            // The largest byte, 255, is 73 in base 36, so two digits always suffice; a single
            // digit such as a for 10 is padded to 0a.
            String digits = Integer.toString(value, 36);
            if (digits.length() == 1)
            {
                result.append("0");
            }
            result.append(digits);
        }
      return result.toString();
	}

	/**
	 * 解密，是加密的逆运算：Base36解码，然后UTF-8转换。
	 * 密文范围: 0-9, a-z, 36个字符
	 */
	public static String decrypt(String input) throws Exception
	{
		byte[] b = new byte[input.length() / 2];
        // 两个字符表示一个字节，恢复时也就是每2个字符一组
        for (int i = 0, j = 0; i < input.length(); i += 2, j++)
        {
            String digits = input.substring(i, i + 2);
            b[j] = (byte) (Integer.parseInt(digits, 36));
        }
        // 按UTF-8还原字符串
        return new String(b, "UTF-8");
	}
}

/*
 * Turns strings into Base64 AES-CBC ciphertext and back. In each method the key and the IV are
 * both built from the bytes of one fixed string literal, so encrypt and desEncrypt only work
 * together while those literals match. Both methods catch every Exception, print it and return
 * null, so callers test the result for null rather than catching.
 */
package com.peltelor.zhongchou.encryption;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
	public static String encrypt(String sendData) throws Exception{
		try{
			//获取一个密码发生器对象
			Cipher cipher=Cipher.getInstance("AES/CBC/NoPadding");
			int blockSize=cipher.getBlockSize();
			// Uses the platform default charset, and desEncrypt decodes with that same default.
			byte[] dataBytes=sendData.getBytes();
			int plaintextLength=dataBytes.length;
			//补零到块大小的整数倍
			if(plaintextLength%blockSize!=0){
				plaintextLength=plaintextLength+(blockSize-(plaintextLength%blockSize));
			}
			byte[] plaintext=new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
			SecretKeySpec keyspec=new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes(),"AES");
			IvParameterSpec ivspec=new IvParameterSpec("YOUR_16_BYTE_KEY".getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			byte[] encrypted=cipher.doFinal(plaintext);
			return new BASE64Encoder().encode(encrypted);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 解密加密的字符串
	 */
	public static String desEncrypt(String reciveData) throws Exception{
		try{
			byte[] encrypted1=new BASE64Decoder().decodeBuffer(reciveData);
			Cipher cipher=Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec keyspec=new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes(), "AES");
			IvParameterSpec ivspec=new IvParameterSpec("YOUR_16_BYTE_KEY".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			// A ciphertext whose length isn't a multiple of 16 makes doFinal throw, so the method
			// returns null. The zero bytes added by encrypt are not stripped and stay at the end
			// of the returned string.
			byte[] original=cipher.doFinal(encrypted1);
			String originalString=new String(original);
			return originalString;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}

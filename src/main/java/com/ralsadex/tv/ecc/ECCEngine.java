package com.ralsadex.tv.ecc;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class ECCEngine {

	/**
	 * The device licence: the ECDSA (SHA256) signature of buffer with the EC private key in the
	 * PKCS#8 PEM file at keyPath, in base16. "" when no key can be read or the signing fails.
	 */
	public static String ECDSASignBufferBase16ToLicence(String keyPath, String buffer) {
		try {
			File file = new File(keyPath);
			byte[] pem = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(pem);
			} finally {
				in.close();
			}
			String body = new String(pem, "US-ASCII").replaceAll("-----[^-]*-----|\\s", "");
			PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initSign(key);
			signature.update(buffer.getBytes("UTF-8"));
			StringBuilder licence = new StringBuilder();
			for (byte b : signature.sign()) {
				licence.append(String.format("%02x", b & 0xff));
			}
			return licence.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

/*
 * What signBySHA1 makes with a private key, verifyBySHA1 accepts with the matching public key over
 * the same text. Each call builds its key and Signature anew, so nothing is shared between calls.
 */
package com.cz.gameplat.payment.dispatcher.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * SHA1withRSA signatures of UTF-8 text, keys and signatures in Base64 (private keys PKCS#8, public
 * keys X.509).
 */
public class RSAUtils {

    /**
     * A key that is not valid Base64 or not an RSA PKCS#8 key throws rather than giving a
     * signature.
     */
    public static String signBySHA1(String data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public static boolean verifyBySHA1(String data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        // A signature that does not match gives false, while one that is not valid Base64 throws.
        return signature.verify(Base64.getDecoder().decode(sign));
    }
}

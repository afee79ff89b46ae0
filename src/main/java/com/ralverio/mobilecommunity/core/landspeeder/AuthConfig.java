/*
 * Supplies the settings that sign-in and sign-out pass to the SSO client: a client id and secret
 * decrypted through AesDecryptor, a custom-scheme redirect URI and a comma-separated scope list.
 * One Params instance is built when the class initialises, and getParams returns that same object
 * on every call.
 */
package com.ralverio.mobilecommunity.core.landspeeder;

import com.ralverio.mobilecommunity.util.AesDecryptor;

public class AuthConfig {
    private static final Params DEFAULT_PARAMS = new Params();

    public static Params getParams() {
        return DEFAULT_PARAMS;
    }

    public static class Params {
        private String clientId;
        private String secret;
        private String redirectUri;
        private String scope;

        public String getClientId() {
            return clientId;
        }

        public String getSecret() {
            return secret;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public String getScope() {
            return scope;
        }

        public Params() {
            clientId = AesDecryptor.decrypt("JhoJqNZkOGNuUzrt-dMS_n4o2mACCwfeKZf-wPe2sj-fYWfhPxMJ06ZPvvg-n3NZ", null, null);

            // Both conditions compare string literals. As written, the second branch is the one
            // taken, so secret is set from the second decrypt call.
            if ("e1-np".equals("np")) {
                this.secret = AesDecryptor.decrypt("791w38sQ-w5Ap0qJ7g3NDoterL_OPAUUUFkXegoFfUI=", null, null);
            } else if ("np".equals("np")) {
                this.secret = AesDecryptor.decrypt("jlUEquMuolEY7A-9VMn5qYN76KicYTV016Nm3XhI-i5=", null, null);
            }
            this.redirectUri = "com.ralverio.mobilecommunity.scecompcall://redirect";
            this.scope = "psn:sceapp,user:account.get,user:account.attributes.validate,user:account.settings.privacy.get,user:account.settings.privacy.update,user:account.realName.get,user:account.realName.update,user:account.profile.get,kamaji:get_account_hash,kamaji:communities_mobileapp,kamaji:satchel,kamaji:game_list,capone:report_submission";
        }
    }
}

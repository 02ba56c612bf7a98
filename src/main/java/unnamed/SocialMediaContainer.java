/*
 * Serializable holder for a referral-code message and its subject, wrapped in a container.
 */
package unnamed;

import java.io.Serializable;

public final class SocialMediaContainer implements Serializable {
    public SocialMedia socialMedia;

    public final SocialMedia getSocialMedia() {
        return this.socialMedia;
    }

    public final void setSocialMedia(SocialMedia socialMedia) {
        this.socialMedia = socialMedia;
    }

    /**
     * An inner, non-static class, so constructing one needs an enclosing container, as in
     * container.new SocialMedia(subject, code).
     */
    public final class SocialMedia implements Serializable {
        public String sendReferralsCode;
        public String sendReferralsCodeSubject;

        /**
         * The subject comes first and the code second, which is the reverse of the field
         * declaration order.
         */
        public SocialMedia(String sendReferralsCodeSubject, String sendReferralsCode) {
            this.sendReferralsCodeSubject = sendReferralsCodeSubject;
            this.sendReferralsCode = sendReferralsCode;
        }

        public final String getSendReferralsCodeSubject() {
            return this.sendReferralsCodeSubject;
        }

        public final void setSendReferralsCodeSubject(String str) {
            this.sendReferralsCodeSubject = str;
        }

        public final String getSendReferralsCode() {
            return this.sendReferralsCode;
        }

        public final void setSendReferralsCode(String str) {
            this.sendReferralsCode = str;
        }
    }
}

package androidx.credentials.play.services.auth;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Hidden = 2131886133;
    }
}

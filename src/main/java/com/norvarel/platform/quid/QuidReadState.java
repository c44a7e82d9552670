/*
 * Each constant owns five consecutive bits, one per failure kind, so flags from different sources
 * can be OR-ed into one int.
 */
package com.norvarel.platform.quid;

/**
 * Read failures of each quid source, as distinct bits of QuidLogInfo.readErrors.
 */
public enum QuidReadState {
    SYSTEM_SETTING, INTERNAL_FILE, EXTERNAL_STORAGE;

    private int flag(int bit) {
        // Example: an INTERNAL_FILE decrypt error is 1 << (1*5+2) = 128.
        return 1 << (ordinal() * 5 + bit);
    }

    public int getEmptyState() {
        return flag(0);
    }

    public int getJsonErrorState() {
        return flag(1);
    }

    public int getDecryptErrorState() {
        return flag(2);
    }

    public int getContentErrorState() {
        return flag(3);
    }

    public int getPermissionErrorState() {
        return flag(4);
    }
}

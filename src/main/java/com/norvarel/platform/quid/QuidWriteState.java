package com.norvarel.platform.quid;

/**
 * Write failures of each quid source, as distinct bits of QuidLogInfo.writeErrors.
 */
public enum QuidWriteState {
    SYSTEM_SETTING, INTERNAL_FILE, EXTERNAL_STORAGE;

    private int flag(int bit) {
        // Four bits per source. EXTERNAL_STORAGE's permission error is 1 << (2*4+3) = 2048, so
        // bits 0 to 11 are used in all.
        return 1 << (ordinal() * 4 + bit);
    }

    public int getWriteErrorState() {
        return flag(0);
    }

    public int getEncryptErrorState() {
        return flag(1);
    }

    public int getJsonErrorState() {
        return flag(2);
    }

    public int getPermissionErrorState() {
        return flag(3);
    }
}

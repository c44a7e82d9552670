package com.norvarel.platform.quid;

public final class R {
}

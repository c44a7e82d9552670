package com.norvarel.open.third.tencent;

public final class R {
}

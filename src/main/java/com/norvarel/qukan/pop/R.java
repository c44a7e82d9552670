package com.norvarel.qukan.pop;

public final class R {
}

package com.norvarel.open.web.cache;

public final class R {
}

// Stand-in for the siyuan network library's image loader, which no registry serves. Its only
// caller creates it and calls nothing on it.
package com.wise.siyuan.net;

public class AsyncImageLoader {
}

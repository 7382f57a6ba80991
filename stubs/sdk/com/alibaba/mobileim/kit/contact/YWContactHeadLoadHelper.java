// Stand-in for Alibaba OpenIM's contact avatar loader (only used as a parameter type).
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper {
}

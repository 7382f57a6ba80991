// Stand-in for Alibaba OpenIM's Pointcut (the handle the UI customisation classes are built with).
package com.alibaba.mobileim.aop;

public class Pointcut {
}

// Stand-in for Umeng update's UpdateResponse (only used as a parameter type; the stand-in never has one to give).
package com.umeng.update;

public class UpdateResponse {
}

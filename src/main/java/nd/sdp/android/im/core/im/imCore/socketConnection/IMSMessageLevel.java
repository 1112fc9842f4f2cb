/*
 * Priority levels from lowest to highest; IMSPFrame ranks frames by each constant's ordinal.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

/**
 * 消息的优先级
 */
public enum IMSMessageLevel {
  NORMAL,
  MIDDLE,
  HIGH,
  UPMOST
}

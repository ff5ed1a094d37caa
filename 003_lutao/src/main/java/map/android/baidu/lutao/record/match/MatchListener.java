package map.android.baidu.lutao.record.match;

import java.util.List;

import map.android.baidu.lutao.bean.link.Link;

/**
 * 匹配监听器API
 *
 */
public interface MatchListener {

    /**
     * 路线匹配开始
     * @param links
     */
    void onMatchLinkStart(List<Link> links);

    /**
     * 确定路线
     * @param links
     */
    void onMatchLinkTrue(List<Link> links);

    /**
     * 路线匹配结束
     * @param link
     */
    void onMatchLinkEnd(Link link);

    /**
     * 开始匹配
     */
    void onStartMatch();

    /**
     * 匹配停止
     */
    void onStopMatch();

    /**
     * 匹配错误
     */
    void onMatchError();

}

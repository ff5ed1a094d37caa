package com.baidu.baidumaps.mystique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.MystiqueInflator;
import com.baidu.baidumaps.mystique.base.MystiqueParser;
import com.baidu.baidumaps.mystique.base.condition.IfCondition;
import com.baidu.baidumaps.mystique.base.condition.utils.TernaryOpDataParser;
import com.baidu.baidumaps.mystique.base.layout.Layout;
import com.baidu.baidumaps.mystique.base.style.provider.StyleProvider;
import com.baidu.baidumaps.mystique.data.TemplateResolver;
import com.baidu.baidumaps.mystique.event.ClickHandlerRegistry;
import com.baidu.baidumaps.mystique.view.MysImageView;
import com.baidu.baidumaps.mystique.view.MysLottieView;
import com.baidu.baidumaps.mystique.view.MysTextView;
import com.baidu.baidumaps.mystique.view.MystiqueChildView;
import com.baidu.baidumaps.mystique.view.MystiqueView;
import com.baidu.baidumaps.mystique.view.layout.MysScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.Hosted;

/** The template engine as a caller drives it: parse, bind, inflate, then the views and their clicks. */
@RunWith(RobolectricTestRunner.class)
public class MystiqueEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ClickHandlerRegistry registry = new ClickHandlerRegistry();
    private MystiqueView mystiqueView;

    /** parse, bind and inflate, with the root wrapped in a MystiqueChildView inside a MystiqueView */
    private View render(String template, String data) throws Exception {
        Layout layout = new MystiqueParser(context, -1, -2).parse(new JSONObject(template));
        layout.bind(context, new JSONObject(data));
        mystiqueView = new MystiqueView(context);
        View root = MystiqueInflator.generateElement(context, layout, new ViewGroup.MarginLayoutParams(-1, -2));
        ((BaseView) root).inflate(layout, registry, null, mystiqueView.getCallbackDelegate());
        MystiqueChildView child = new MystiqueChildView(context);
        child.setBaseView((BaseView) root);
        child.addView(root);
        mystiqueView.addChildView(child);
        return root;
    }

    @Test
    public void rendersTextImageListAndCondition() throws Exception {
        String template = "{'type':'linearLayout','children':["
                + "{'type':'text','style':{'text':'${title}','color':'#333333'}},"
                + "{'type':'img','style':{'src':'${logo}','width':'40','height':'40'}},"
                + "{'type':'linearLayout','style':{'id':'list'},'children':["
                + "  {'type':'text','condition':{'mfor':{'list':'${items}','item':'item','index':'i'}},"
                + "   'style':{'text':'${i}:${item.name}'}}]},"
                + "{'type':'text','condition':{'mif':'${open} && ${items.length()} >= 3'},'style':{'text':'open'}},"
                + "{'type':'text','condition':{'mif':'!${open}'},'style':{'text':'closed'}}]}";
        String data = "{'title':'Library','logo':'package.none','open':true,"
                + "'items':[{'name':'a'},{'name':'b'},{'name':'c'}]}";

        View root = render(template, data);

        assertEquals(List.of("Library", "0:a", "1:b", "2:c", "open"), Hosted.texts(root));
        MysImageView image = Hosted.all(root, MysImageView.class).get(0);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(List.of("Library", "0:a", "1:b", "2:c", "closed"),
                Hosted.texts(render(template, data.replace("'open':true", "'open':false"))));
    }

    @Test
    public void tabChangeShowsTheClickedTab() throws Exception {
        String title = "{'type':'tabTitle','style':{'activeId':'%s'},'action':{'type':'tabChange','value':'%s'},'children':["
                + "{'type':'text','style':{'active':'true','text':'%s on'}},"
                + "{'type':'text','style':{'active':'false','text':'%s off'}}]}";
        String template = "{'type':'tabs','style':{'activeId':'a'},'children':["
                + "{'type':'linearLayout','style':{'orientation':'h'},'children':["
                + String.format(title, "a", "a", "A", "A") + "," + String.format(title, "b", "b", "B", "B") + "]},"
                + "{'type':'tabItem','style':{'id':'a'},'children':[{'type':'text','style':{'text':'body a'}}]},"
                + "{'type':'tabItem','style':{'id':'b'},'children':[{'type':'text','style':{'text':'body b'}}]}]}";
        View root = render(template, "{}");
        assertEquals(List.of("A on", "B off", "body a"), Hosted.texts(root));

        ViewGroup titles = (ViewGroup) ((ViewGroup) root).getChildAt(0);
        View titleB = ((ViewGroup) titles.getChildAt(0)).getChildAt(1);
        assertTrue(titleB.performClick());

        assertEquals(List.of("A off", "B on", "body b"), Hosted.texts(root));
    }

    @Test
    public void aTabTitleWithOneLookKeepsItThroughTabChanges() throws Exception {
        String template = "{'type':'tabs','style':{'activeId':'a'},'children':["
                + "{'type':'linearLayout','style':{'orientation':'h'},'children':["
                + "{'type':'tabTitle','style':{'activeId':'a'},'action':{'type':'tabChange','value':'a'},'children':["
                + "  {'type':'text','style':{'active':'true','text':'A on'}},"
                + "  {'type':'text','style':{'active':'false','text':'A off'}}]},"
                + "{'type':'tabTitle','style':{'activeId':'b'},'action':{'type':'tabChange','value':'b'},'children':["
                + "  {'type':'text','style':{'active':'false','text':'B'}}]}]},"
                + "{'type':'tabItem','style':{'id':'a'},'children':[{'type':'text','style':{'text':'body a'}}]},"
                + "{'type':'tabItem','style':{'id':'b'},'children':[{'type':'text','style':{'text':'body b'}}]}]}";
        View root = render(template, "{}");
        assertEquals(List.of("A on", "B", "body a"), Hosted.texts(root));

        ViewGroup titles = (ViewGroup) ((ViewGroup) root).getChildAt(0);
        assertTrue(((ViewGroup) titles.getChildAt(0)).getChildAt(1).performClick());

        assertEquals(List.of("A off", "B", "body b"), Hosted.texts(root));
    }

    @Test
    public void foldShowsTheWholeListAndBack() throws Exception {
        String template = "{'type':'linearLayout','children':["
                + "{'type':'linearLayout','style':{'id':'list','showNum':'2','orientation':'h'},'children':["
                + "  {'type':'text','condition':{'mfor':{'list':'${items}','item':'item','index':'i'}},"
                + "   'style':{'text':'${item}','gravity':'center'}}]},"
                + "{'type':'text','style':{'text':'more'},'toggleStyle':{'text':'less'},'action':{'type':'fold','value':'list'}}]}";
        View root = render(template, "{'items':['a','b','c']}");
        assertEquals(List.of("a", "b", "more"), Hosted.texts(root));

        View more = ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(1);
        assertTrue(more.performClick());
        assertEquals(List.of("a", "b", "c", "less"), Hosted.texts(root));

        assertTrue(more.performClick());
        assertEquals(List.of("a", "b", "more"), Hosted.texts(root));
    }

    @Test
    public void foldKeepsTheTextWhenTheToggleStyleSetsOnlyAColor() throws Exception {
        String template = "{'type':'linearLayout','children':["
                + "{'type':'linearLayout','style':{'id':'list','showNum':'1'},'children':["
                + "  {'type':'text','condition':{'mfor':{'list':'${items}','item':'item','index':'i'}},'style':{'text':'${item}'}}]},"
                + "{'type':'text','style':{'text':'more'},'toggleStyle':{'color':'#ff0000'},'action':{'type':'fold','value':'list'}}]}";
        View root = render(template, "{'items':['a','b']}");
        View more = ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(1);
        assertTrue(more.performClick());
        assertEquals(List.of("a", "b", "more"), Hosted.texts(root));
    }

    @Test
    public void idsThatNameNothingInTheTemplateAreLeftOut() throws Exception {
        // a render-data entry whose renderItemId has no template
        String list = "{'type':'linearLayout','renderData':'${rows}','renderItem':'row','children':["
                + "{'type':'linearLayout','renderItemId':'plain','children':[{'type':'text','style':{'text':'${row.name}'}}]}]}";
        String rows = "{'rows':[{'renderItemId':'plain','name':'a'},{'renderItemId':'poll','name':'b'},"
                + "{'renderItemId':'plain','name':'c'}]}";
        assertEquals(List.of("a", "c"), Hosted.texts(render(list, rows)));
        // a constraint naming an element id that the auto layout does not hold
        String auto = "{'type':'autoLayout','children':["
                + "{'type':'text','id':'name','style':{'text':'Library','autoLeft':'parent.left'}},"
                + "{'type':'text','id':'hours','style':{'text':'8-22','autoTop':'title.bottom'}}]}";
        assertEquals(List.of("Library", "8-22"), Hosted.texts(render(auto, "{}")));
    }

    @Test
    public void anAnimationWhoseDataLacksItsSpeedPlaysAtTheDefaultSpeed() throws Exception {
        String template = "{'type':'linearLayout','children':[{'type':'text','style':{'text':'Library'}},"
                + "{'type':'lottie','style':{'src':'${anim}','speed':'${speed}','width':'40','height':'40'}}]}";
        View root = render(template, "{'anim':'http://127.0.0.1:9/none.json'}");
        assertEquals(List.of("Library"), Hosted.texts(root));
        assertEquals(1f, Hosted.all(root, MysLottieView.class).get(0).getSpeed(), 0f);
    }

    @Test
    public void registeredHandlersTakeTheClicksAndARefreshRestylesTheListedElements() throws Exception {
        List<String> heard = new ArrayList<>();
        registry.registerClickHandler("open", (clickKey, value) -> heard.add("registry " + clickKey + " " + value));
        registry.registerClickRefreshHandler("like", (clickKey, value, callback) -> {
            heard.add("refresh " + clickKey + " " + value);
            callback.onRefreshProvideStyle();
        });
        StyleProvider.getInstance().registerClickHandler("likes", (info, callback) -> callback.onProviderComplete(context, info.getData()));
        String template = "{'type':'linearLayout','children':["
                + "{'type':'text','id':'go','style':{'text':'go'},'action':{'type':'open','value':'${uid}'}},"
                + "{'type':'text','id':'pin','style':{'text':'pin'},'action':{'type':'open','value':'${uid}'}},"
                + "{'type':'text','style':{'id':'count','text':'0'},'styleStateProvider':{'provider':'likes','data':'${liked}'},"
                + " 'styleStates':{'default':{'style':{'text':'0'}},'liked':{'style':{'text':'1 like'}}}},"
                + "{'type':'text','id':'like','style':{'text':'like'},'action':{'type':'like','value':'${uid}','refreshIdList':['count']}}]}";
        View root = render(template, "{'uid':'p1','liked':'liked'}");
        mystiqueView.registerClickHandler("pin", (clickKey, value) -> heard.add("view " + clickKey + " " + value));
        List<MysTextView> texts = Hosted.all(root, MysTextView.class);
        assertEquals(List.of("go", "pin", "0", "like"), Hosted.texts(root));

        assertTrue(texts.get(0).performClick());
        assertTrue(texts.get(1).performClick());
        assertTrue(texts.get(3).performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("registry go p1", "view pin p1", "refresh like p1"), heard);
        assertEquals(List.of("go", "pin", "1 like", "like"), Hosted.texts(root));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRoundedBorderShowsOverAGradientBackground() throws Exception {
        String template = "{'type':'linearLayout','style':{'borderRadius':'10','borderColor':'#ff0000','borderWidth':'6',"
                + "'bgColor':'linearGradient(right,#0000ff,#0000ff)'},'children':[{'type':'text','style':{'text':'Library'}}]}";
        View root = render(template, "{}");
        Hosted.layout(root, 200, 100);
        Bitmap frame = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        assertEquals(Color.RED, frame.getPixel(1, 50));
        assertEquals(Color.BLUE, frame.getPixel(100, 95));
    }

    @Test
    public void aScrollListRefreshedKeepsOneScroller() throws Exception {
        String template = "{'type':'linearLayout','children':[{'type':'scroll','children':["
                + "{'type':'text','condition':{'mfor':{'list':'${items}','item':'item','index':'i'}},'style':{'text':'${item}'}}]}]}";
        View root = render(template, "{'items':['a','b']}");
        ((BaseView) root).refresh();
        MysScrollView scroll = Hosted.all(root, MysScrollView.class).get(0);
        assertEquals(1, scroll.getChildCount());
        assertEquals(List.of("a", "b"), Hosted.texts(root));
    }

    private static boolean condition(String expression, String data) throws Exception {
        IfCondition condition = new IfCondition();
        condition.parse(expression);
        condition.bindCondition(new JSONObject(data));
        return condition.isTrue();
    }

    @Test
    public void expressionRules() throws Exception {
        String data = "{'n':5,'s':'x','yes':true,'no':false,'empty':''}";
        // compare
        assertTrue(condition("${n} >= 5", data));
        assertFalse(condition("${n} > 5", data));
        assertTrue(condition("${s} == 'x'", data));
        assertTrue(condition("${s} != 'y'", data));
        // and, or, not, and not binding tighter than and
        assertTrue(condition("${yes} && ${n} < 9", data));
        assertFalse(condition("${yes} && ${no}", data));
        assertTrue(condition("${no} || ${s}", data));
        assertFalse(condition("${no} || ${empty}", data));
        assertTrue(condition("!${no}", data));
        assertFalse(condition("!${no} && ${no}", data));
        assertFalse(condition("!(${yes} && ${n} == 5)", data));
        // ternary
        assertEquals("big", TernaryOpDataParser.parse("${n} > 3 ? 'big' : 'small'", new JSONObject(data)));
        assertEquals("x", TernaryOpDataParser.parse("${no} ? 'big' : ${s}", new JSONObject(data)));
    }

    @Test
    public void comparisonsWithDigitsInKeysGroupsOfOrAndNestedArrayPaths() throws Exception {
        String data = "{'n1':1,'n':5,'s':'x','no':false,'ab':[[1,2],[3,4]]}";
        assertTrue(condition("${n1}==1", data));
        assertTrue(condition("${no} || (${n} == 5) && (${s} == 'x')", data));
        assertEquals("3-2", TemplateResolver.resolveTemplate("${ab[1][0]}-${ab[0][1]}", new JSONObject(data)));
    }
}

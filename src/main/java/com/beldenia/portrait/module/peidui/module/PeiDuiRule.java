package com.beldenia.portrait.module.peidui.module;

/**
 * The pairing rules of the four pairing tabs. Every result depends only on the pair, so the same
 * pair always gives the same result.
 */
public class PeiDuiRule {
    /**
     * In zodiac order, so index % 4 is the element: 0 fire, 1 earth, 2 air, 3 water.
     */
    public static final String[] XINGZUO = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    private static final String[] ELEMENT = {"火象", "土象", "风象", "水象"};

    /**
     * In the order of the earthly branches 子丑寅卯辰巳午未申酉戌亥.
     */
    public static final String[] SHENGXIAO = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    public static final String[] XUEXING = {"A", "B", "O", "AB"};
    /**
     * Fixed, symmetric table of blood type scores, indexed like XUEXING.
     */
    private static final int[][] XUEXING_SCORE = {
            {80, 60, 85, 70},
            {60, 80, 75, 85},
            {85, 75, 90, 65},
            {70, 85, 65, 80}};

    /**
     * Same element 90, complementary elements (fire and air, earth and water) 80, any other 60.
     */
    public static String xingZuo(String a, String b) {
        int ea = indexOf(XINGZUO, a) % 4;
        int eb = indexOf(XINGZUO, b) % 4;
        String head = a + "（" + ELEMENT[ea] + "）与" + b + "（" + ELEMENT[eb] + "）";
        if (ea == eb) {
            return head + "同属" + ELEMENT[ea] + "星座，配对指数 90 分：性情相近，一拍即合。";
        } else if (ea % 2 == eb % 2) {
            return head + "元素相生，配对指数 80 分：彼此成就，越走越近。";
        }
        return head + "元素不合，配对指数 60 分：差异较大，需要多些包容。";
    }

    /**
     * 六合 (branch sum 1 mod 12) 95, 三合 (same branch mod 4) 90, same animal 75, 六害 (branch sum 7
     * mod 12) 55, 六冲 (six apart) 40, any other 70.
     */
    public static String shengXiao(String a, String b) {
        int x = indexOf(SHENGXIAO, a);
        int y = indexOf(SHENGXIAO, b);
        String head = "属" + a + "与属" + b;
        if ((x + y) % 12 == 1) {
            return head + "为六合，配对指数 95 分：天作之合，相互扶持。";
        } else if (Math.abs(x - y) == 6) {
            return head + "为六冲，配对指数 40 分：脾气相冲，遇事多商量。";
        } else if (x == y) {
            return head + "生肖相同，配对指数 75 分：志趣相投，也容易互不相让。";
        } else if (x % 4 == y % 4) {
            return head + "为三合，配对指数 90 分：同心协力，一起成事。";
        } else if ((x + y) % 12 == 7) {
            return head + "为六害，配对指数 55 分：容易误会，需要多些信任。";
        }
        return head + "无冲无合，配对指数 70 分：平平淡淡，细水长流。";
    }

    /**
     * 60 plus the sum of the code points of both names mod 41, so 60 to 100.
     */
    public static String xingMing(String a, String b) {
        int sum = 0;
        String both = a + b;
        for (int i = 0; i < both.length(); i = both.offsetByCodePoints(i, 1)) {
            sum += both.codePointAt(i);
        }
        int score = 60 + sum % 41;
        String text = score >= 90 ? "心有灵犀，天生一对。" : score >= 75 ? "情投意合，相处融洽。" : "性格互补，需要用心经营。";
        return a + "与" + b + "的姓名配对指数 " + score + " 分：" + text;
    }

    public static String xueXing(String a, String b) {
        int score = XUEXING_SCORE[indexOf(XUEXING, a)][indexOf(XUEXING, b)];
        String text = score >= 85 ? "默契十足，非常般配。" : score >= 75 ? "相处融洽，互相欣赏。" : "观念有别，多沟通会更好。";
        return a + "型血与" + b + "型血配对指数 " + score + " 分：" + text;
    }

    private static int indexOf(String[] items, String item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return i;
            }
        }
        throw new IllegalArgumentException(item);
    }
}

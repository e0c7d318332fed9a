package pl.openrnd.multilevellistview;

public final class R
{

    public static final class attr
    {

        public static final int alwaysExtended = 2130772456;
        public static final int list = 2130772457;
        public static final int nestType = 2130772455;
        public attr()
        {
        }
    }

    public static final class id
    {

        public static final int multiple = 2131820686;
        public static final int single = 2131820687;
        public id()
        {
        }
    }

    public static final class string
    {

        public static final int app_name = 2131427458;
        public string()
        {
        }
    }

    public static final class styleable
    {

        public static final int MultiLevelListView_alwaysExtended = 1;
        public static final int MultiLevelListView_list = 2;
        public static final int MultiLevelListView_nestType = 0;
        public static final int MultiLevelListView[] = {
            0x7f0101e7, 0x7f0101e8, 0x7f0101e9
        };

        public styleable()
        {
        }
    }

}

"""Layouts: each referenced layout gets the views its users look up, typed as they cast them.

Users of a layout: the class/object scope that names it (getLayoutId, setContentView, adapter
constructors, inflate ...), subclasses' base classes' lookups, and files importing
kotlinx.android.synthetic.main.<layout>. Also writes the synthetic Kotlin files.
"""
import collections, json, os, re, sys

HEAD = '<?xml version="1.0" encoding="utf-8"?>\n'
NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'
HERE = os.path.dirname(os.path.abspath(__file__))
OVERRIDES = os.path.join(HERE, 'overrides.json')

# framework / library view classes by simple name -> (FQCN or XML tag, parent simple name)
KNOWN = {
    'View': ('View', None), 'ViewGroup': ('FrameLayout', 'View'), 'TextView': ('TextView', 'View'),
    'EditText': ('EditText', 'TextView'), 'Button': ('Button', 'TextView'), 'CheckBox': ('CheckBox', 'CompoundButton'),
    'CompoundButton': ('CheckBox', 'Button'), 'RadioButton': ('RadioButton', 'CompoundButton'),
    'Switch': ('Switch', 'CompoundButton'), 'ToggleButton': ('ToggleButton', 'CompoundButton'),
    'CheckedTextView': ('CheckedTextView', 'TextView'), 'ImageView': ('ImageView', 'View'),
    'ImageButton': ('ImageButton', 'ImageView'), 'ProgressBar': ('ProgressBar', 'View'),
    'SeekBar': ('SeekBar', 'ProgressBar'), 'RatingBar': ('RatingBar', 'ProgressBar'),
    'FrameLayout': ('FrameLayout', 'ViewGroup'), 'LinearLayout': ('LinearLayout', 'ViewGroup'),
    'RelativeLayout': ('RelativeLayout', 'ViewGroup'), 'RadioGroup': ('RadioGroup', 'LinearLayout'),
    'ScrollView': ('ScrollView', 'FrameLayout'), 'HorizontalScrollView': ('HorizontalScrollView', 'FrameLayout'),
    'WebView': ('WebView', 'ViewGroup'), 'ListView': ('ListView', 'ViewGroup'), 'GridView': ('GridView', 'ViewGroup'),
    'Space': ('Space', 'View'), 'TableLayout': ('TableLayout', 'LinearLayout'), 'ViewStub': ('ViewStub', 'View'),
    'ViewFlipper': ('ViewFlipper', 'FrameLayout'), 'VideoView': ('VideoView', 'View'),
    'SurfaceView': ('SurfaceView', 'View'), 'TextureView': ('TextureView', 'View'),
    'AutoCompleteTextView': ('AutoCompleteTextView', 'EditText'), 'Spinner': ('Spinner', 'ViewGroup'),
    'NumberPicker': ('NumberPicker', 'LinearLayout'), 'Chronometer': ('Chronometer', 'TextView'),
    'TextClock': ('TextClock', 'TextView'), 'DatePicker': ('DatePicker', 'FrameLayout'),
    'AppCompatTextView': ('androidx.appcompat.widget.AppCompatTextView', 'TextView'),
    'AppCompatEditText': ('androidx.appcompat.widget.AppCompatEditText', 'EditText'),
    'AppCompatImageView': ('androidx.appcompat.widget.AppCompatImageView', 'ImageView'),
    'AppCompatButton': ('androidx.appcompat.widget.AppCompatButton', 'Button'),
    'AppCompatCheckBox': ('androidx.appcompat.widget.AppCompatCheckBox', 'CheckBox'),
    'SwitchCompat': ('androidx.appcompat.widget.SwitchCompat', 'CompoundButton'),
    'Toolbar': ('androidx.appcompat.widget.Toolbar', 'ViewGroup'),
    'LinearLayoutCompat': ('androidx.appcompat.widget.LinearLayoutCompat', 'ViewGroup'),
    'ConstraintLayout': ('androidx.constraintlayout.widget.ConstraintLayout', 'ViewGroup'),
    'Guideline': ('androidx.constraintlayout.widget.Guideline', 'View'),
    'Group': ('androidx.constraintlayout.widget.Group', 'View'),
    'RecyclerView': ('androidx.recyclerview.widget.RecyclerView', 'ViewGroup'),
    'ViewPager': ('androidx.viewpager.widget.ViewPager', 'ViewGroup'),
    'ViewPager2': ('androidx.viewpager2.widget.ViewPager2', 'ViewGroup'),
    'NestedScrollView': ('androidx.core.widget.NestedScrollView', 'FrameLayout'),
    'CardView': ('androidx.cardview.widget.CardView', 'FrameLayout'),
    'CoordinatorLayout': ('androidx.coordinatorlayout.widget.CoordinatorLayout', 'ViewGroup'),
    'DrawerLayout': ('androidx.drawerlayout.widget.DrawerLayout', 'ViewGroup'),
    'SwipeRefreshLayout': ('androidx.swiperefreshlayout.widget.SwipeRefreshLayout', 'ViewGroup'),
    'FragmentContainerView': ('androidx.fragment.app.FragmentContainerView', 'FrameLayout'),
    'ComposeView': ('androidx.compose.ui.platform.ComposeView', 'ViewGroup'),
    'AppBarLayout': ('com.google.android.material.appbar.AppBarLayout', 'LinearLayout'),
    'CollapsingToolbarLayout': ('com.google.android.material.appbar.CollapsingToolbarLayout', 'FrameLayout'),
    'TabLayout': ('com.google.android.material.tabs.TabLayout', 'HorizontalScrollView'),
    'BottomNavigationView': ('com.google.android.material.bottomnavigation.BottomNavigationView', 'FrameLayout'),
    'MaterialButton': ('com.google.android.material.button.MaterialButton', 'Button'),
    'MaterialCardView': ('com.google.android.material.card.MaterialCardView', 'CardView'),
    'ShapeableImageView': ('com.google.android.material.imageview.ShapeableImageView', 'ImageView'),
    'FloatingActionButton': ('com.google.android.material.floatingactionbutton.FloatingActionButton', 'ImageButton'),
    'TextInputLayout': ('com.google.android.material.textfield.TextInputLayout', 'LinearLayout'),
    'TextInputEditText': ('com.google.android.material.textfield.TextInputEditText', 'EditText'),
    'SmartRefreshLayout': ('com.scwang.smart.refresh.layout.SmartRefreshLayout', 'ViewGroup'),
    'SlidingTabLayout': ('com.flyco.tablayout.SlidingTabLayout', 'HorizontalScrollView'),
    'CommonTabLayout': ('com.flyco.tablayout.CommonTabLayout', 'FrameLayout'),
    'SegmentTabLayout': ('com.flyco.tablayout.SegmentTabLayout', 'FrameLayout'),
    'MsgView': ('com.flyco.tablayout.widget.MsgView', 'TextView'),
    'Banner': ('com.youth.banner.Banner', 'FrameLayout'),
    'LottieAnimationView': ('com.airbnb.lottie.LottieAnimationView', 'ImageView'),
    'FlexboxLayout': ('com.google.android.flexbox.FlexboxLayout', 'ViewGroup'),
}
ABSTRACT = {'ViewGroup': 'FrameLayout', 'CompoundButton': 'CheckBox', 'AbsListView': 'ListView',
            'AdapterView': 'ListView', 'AbsSeekBar': 'SeekBar', 'ViewAnimator': 'ViewFlipper'}
CAN_HOLD = {'FrameLayout', 'LinearLayout', 'RelativeLayout', 'ConstraintLayout', 'CardView', 'CoordinatorLayout',
            'LinearLayoutCompat', 'MaterialCardView', 'RadioGroup', 'FlexboxLayout'}

VIEW_FUNCS = (r'(?:findViewById|findViewCached|findViewByIdCached|requireViewById|getView|getViewOrNull|'
              r'findView|getViewById|viewById|bindView|find|findViewCache|findCachedView|getCachedView|'
              r'findViewByIdCache|cachedView|view)')
TYPED_CALL = re.compile(VIEW_FUNCS + r'\s*<\s*([\w.]+)\s*\??\s*>\s*\(\s*$')
JAVA_CAST = re.compile(r'\(\s*([A-Z][\w.]*)\s*\)\s*(?:[\w.()]*\.)?\s*' + VIEW_FUNCS + r'\s*\(\s*$')
HOLDER_TEXT = re.compile(r'\.(setText|setTextColor|setTextColorRes|setTextSize|setHint)\s*\(\s*$')
HOLDER_IMAGE = re.compile(r'\.(setImageResource|setImageDrawable|setImageBitmap|setImageUri)\s*\(\s*$')
HOLDER_CHECK = re.compile(r'\.(setChecked)\s*\(\s*$')
HOLDER_PROGRESS = re.compile(r'\.(setProgress|setMax)\s*\(\s*$')
AFTER_CAST = re.compile(r'\s*\)\s*(?:!!)?\s*as\??\s+([\w.]+)')
DECL_TYPE_BEFORE = re.compile(r'(?:val|var)\s+\w+\s*:\s*([\w.]+)\??\s*=\s*(?:[\w?!.]*(?:\(\))?[?!]*\.)*\s*'
                              + VIEW_FUNCS + r'\s*\(\s*$')
JAVA_DECL_BEFORE = re.compile(r'\b([A-Z]\w*)\s+\w+\s*=\s*(?:[\w.()]*\.)?\s*' + VIEW_FUNCS + r'\s*\(\s*$')
ASSIGN_BEFORE = re.compile(r'(?:this\.)?(\w+)\s*=\s*(?:[\w?!.]*(?:\(\))?[?!]*\.)*\s*' + VIEW_FUNCS + r'\s*\(\s*$')
NAV_BEFORE = re.compile(r'(?:navigate|navigateThrottled|setPopUpTo|popUpTo|popBackStack|setStartDestination|'
                        r'findNode|getBackStackEntry|navigateForResult|safeNavigate|navigateSafe)\s*\(\s*$')
VAR_INFLATE = re.compile(r'(?:val|var)\s+(\w+)(?:\s*:\s*[\w.?]+)?\s*=\s*[^\n;]*?inflate\s*\(([^;]*?)\)', re.S)


def blank(text, java):
    """Blank out comments and string contents (same length), keep code."""
    out = list(text)
    i, n = 0, len(text)
    while i < n:
        c = text[i]
        if text.startswith('//', i):
            j = text.find('\n', i)
            j = n if j < 0 else j
            for k in range(i, j):
                out[k] = ' '
            i = j
        elif text.startswith('/*', i):
            j = text.find('*/', i + 2)
            j = n if j < 0 else j + 2
            for k in range(i, j):
                if out[k] != '\n':
                    out[k] = ' '
            i = j
        elif text.startswith('"""', i):
            j = text.find('"""', i + 3)
            j = n if j < 0 else j + 3
            for k in range(i + 3, j - 3):
                if out[k] != '\n':
                    out[k] = ' '
            i = j
        elif c == '"' or (c == "'" and java) or (c == "'" and re.match(r"'(\\.|[^'\\])'", text[i:i + 4])):
            j = i + 1
            while j < n and text[j] != c and text[j] != '\n':
                j += 2 if text[j] == '\\' else 1
            for k in range(i + 1, min(j, n)):
                out[k] = ' '
            i = j + 1
        else:
            i += 1
    return ''.join(out)


class Scope:
    def __init__(self, name, hstart, start, end, supers, anon):
        self.name, self.hstart, self.start, self.end, self.supers, self.anon = name, hstart, start, end, supers, anon
        self.layouts = []      # (layout, pos)
        self.ids = []          # (id, type or None, pos)
        self.children = []


HEADER_RE = re.compile(r'(?:\b(?:class|interface)\s+(\w+)|\bobject(?:\s+(\w+))?\s*(?=[:{])|\bnew\s+([\w.]+)\s*(?:<[^()]*>)?\s*\()')


def scopes_of(clean):
    """Class/object/anonymous-class scopes: list of Scope with [hstart, end)."""
    res = []
    stack = []
    last_boundary = 0
    for i, c in enumerate(clean):
        if c == '{':
            header = clean[last_boundary:i]
            found = None
            for m in HEADER_RE.finditer(header):
                found = m
            sc = None
            if found is not None:
                tail = header[found.end():]
                if found.group(3):  # java anonymous: new X(...) {
                    if re.match(r'[^;]*\)\s*$', tail, re.S):
                        sc = Scope(found.group(3).split('.')[-1], last_boundary + found.start(), i, None,
                                   [found.group(3).split('.')[-1]], True)
                elif not re.search(r'\bfun\b|=\s*$', tail) or True:
                    name = found.group(1) or found.group(2) or ''
                    supers = []
                    sm = re.search(r'(?:^|\))\s*:\s*([\w.]+)', tail) or re.search(r'^\s*(?:<[^{]*?>)?\s*:\s*([\w.]+)', tail)
                    if sm:
                        supers.append(sm.group(1).split('.')[-1])
                    for jm in re.finditer(r'\b(?:extends|implements)\s+([\w.]+)', tail):
                        supers.append(jm.group(1).split('.')[-1])
                    sc = Scope(name, last_boundary + found.start(), i, None, supers, not found.group(1))
            stack.append(sc)
            last_boundary = i + 1
        elif c == '}':
            if stack:
                sc = stack.pop()
                if sc is not None:
                    sc.end = i
                    res.append(sc)
            last_boundary = i + 1
        elif c == ';':
            last_boundary = i + 1
    return res


def innermost(scopes, pos):
    best = None
    for s in scopes:
        if s.hstart <= pos <= (s.end or 0):
            if best is None or s.hstart > best.hstart:
                best = s
    return best


def infer_type(clean, s, e):
    """Type the code expects of the view whose id is at clean[s:e]."""
    pre = clean[max(0, s - 160):s]
    m = TYPED_CALL.search(pre)
    if m:
        return m.group(1)
    m = JAVA_CAST.search(pre)
    if m:
        return m.group(1)
    m = DECL_TYPE_BEFORE.search(pre)
    if m:
        return m.group(1)
    if HOLDER_TEXT.search(pre):
        return 'TextView'
    if HOLDER_IMAGE.search(pre):
        return 'ImageView'
    if HOLDER_CHECK.search(pre):
        return 'CheckBox'
    if HOLDER_PROGRESS.search(pre):
        return 'ProgressBar'
    if re.search(r'\.check\s*\(\s*$', pre):
        return 'RadioButton'
    if re.search(VIEW_FUNCS + r'\s*\(\s*$', pre):
        m = AFTER_CAST.match(clean, e)
        if m:
            return m.group(1)
        m = JAVA_DECL_BEFORE.search(pre)
        if m:
            return m.group(1)
        m = ASSIGN_BEFORE.search(pre)
        if m:
            return ('VAR', m.group(1))
    return None


def declared_type(clean, var):
    m = re.search(r'(?:val|var)\s+%s\s*:\s*([\w.]+)' % re.escape(var), clean)
    if m:
        return m.group(1)
    m = re.search(r'\b([A-Z][\w.]*)(?:<[^;=()]*>)?\s+%s\s*[;=]' % re.escape(var), clean)
    if m:
        return m.group(1)
    return None


def imports_of(text):
    imp = {}
    for m in re.finditer(r'^import\s+([\w.]+)(?:\s+as\s+(\w+))?', text, re.M):
        imp[m.group(2) or m.group(1).split('.')[-1]] = m.group(1)
    pk = re.search(r'^package\s+([\w.]+)', text, re.M)
    return imp, (pk.group(1) if pk else '')


SYNTH_MEMBER_TYPES = [
    (r'\.(?:setOnRefreshListener|finishRefresh|finishLoadMore|setEnableLoadMore|setEnableRefresh|autoRefresh|'
     r'setOnLoadMoreListener|setOnRefreshLoadMoreListener|setRefreshHeader|setRefreshFooter|setNoMoreData|'
     r'finishLoadMoreWithNoMoreData|isRefreshing|setEnableLoadMoreWhenContentNotFull|m\(\)|u\(\)|z\s*\{)', 'SmartRefreshLayout'),
    (r'\.(?:setViewPager|setCurrentTab|setOnTabSelectListener|showMsg|hideMsg|showDot|getMsgView|h\(|l\(|currentTab)',
     'SlidingTabLayout'),
    (r'\.(?:layoutManager|addItemDecoration|scrollToPosition|smoothScrollToPosition|addOnScrollListener|'
     r'itemAnimator|setHasFixedSize|setLayoutManager)', 'RecyclerView'),
    (r'\.(?:offscreenPageLimit|currentItem|addOnPageChangeListener|setCurrentItem|setOffscreenPageLimit|'
     r'setPageTransformer)', 'ViewPager'),
    (r'\.(?:setOnCheckedChangeListener|isChecked|setChecked|toggle\(\))', 'CheckBox'),
    (r'\.(?:check\(|checkedRadioButtonId|clearCheck)', 'RadioGroup'),
    (r'\.(?:loadUrl|settings\.|webViewClient|webChromeClient|evaluateJavascript|addJavascriptInterface)', 'WebView'),
    (r'\.(?:setImageResource|setImageBitmap|setImageDrawable|setImageURI|scaleType|imageTintList|'
     r'setColorFilter)', 'ImageView'),
    (r'\.(?:addTextChangedListener|setSelection|doAfterTextChanged|doOnTextChanged|inputType|'
     r'setOnEditorActionListener|imeOptions|filters)', 'EditText'),
    (r'\.(?:text\b|setText|textSize|setTextColor|hint\b|setHint|paint\b|typeface|setTextSize|gravity|'
     r'setCompoundDrawables|maxLines|setLines|ellipsize|movementMethod|setTypeface|append\(|highlightColor|'
     r'isSelected|lineCount|setTextAppearance|textColors|compoundDrawablePadding|setCompoundDrawablesWithIntrinsicBounds|'
     r'includeFontPadding|setSingleLine|setMaxLines|letterSpacing|currentTextColor)', 'TextView'),
    (r'\.(?:progress|setProgress|max\b)', 'ProgressBar'),
    (r'\.(?:playAnimation|setAnimation\(|pauseAnimation|cancelAnimation|addAnimatorListener|repeatCount|'
     r'setAnimationFromUrl|imageAssetsFolder|isAnimating)', 'LottieAnimationView'),
    (r'\.(?:setVideoPath|setVideoURI|setMediaController|setOnPreparedListener|setOnCompletionListener)', 'VideoView'),
    (r'\.(?:addView|removeAllViews|childCount|getChildAt|removeView)', 'ViewGroup'),
]
ADAPTER_TYPE = [(r'\.adapter\s*=\s*(?:[\w.]*?)(?:Fragment\w*Adapter|PagerAdapter|\w*Pager\w*)', 'ViewPager'),
                (r'\.adapter\s*=', 'RecyclerView'), (r'\.(?:setAdapter|adapter)\b', 'RecyclerView')]
NAME_TYPE = [(r'(?i)(^|_)(rv|recycler|recyclerview|list)(_|$)|RV$|recycler', 'RecyclerView'),
             (r'(?i)(^|_)vp(_|$)|pager', 'ViewPager'), (r'(?i)smart|refresh|^sl_|^sr', 'SmartRefreshLayout'),
             (r'(?i)(^|_)(st|tab|tabs)(_|$)|tablayout', 'SlidingTabLayout'),
             (r'(?i)(^|_)(tv|text|txt)(_|$)|Tv|TV', 'TextView'), (r'(?i)(^|_)(iv|img|image)(_|$)|Iv|IV', 'ImageView'),
             (r'(?i)(^|_)(et|edit)(_|$)', 'EditText'), (r'(?i)(^|_)(cb|check)(_|$)', 'CheckBox'),
             (r'(?i)(^|_)(btn|button|bt)(_|$)', 'Button'), (r'(?i)(^|_)(ll)(_|$)', 'LinearLayout'),
             (r'(?i)(^|_)(rl)(_|$)', 'RelativeLayout'), (r'(?i)(^|_)(cl)(_|$)', 'ConstraintLayout'),
             (r'(?i)(^|_)(fl)(_|$)', 'FrameLayout'), (r'(?i)web', 'WebView')]


# a view the code never types: a subclass its id names (any View use still works)
NAME_TYPE_UNTYPED = [(r'^(iv|img|image)(_|[A-Z])|(_iv|_img|Iv|Img|Image|_pic)$', 'ImageView'),
                     (r'^(tv|txt)(_|[A-Z])|(_tv|Tv|TV)$', 'TextView'), (r'^(et|edit)(_|[A-Z])', 'EditText'),
                     (r'^(rv|RV)(_|[A-Z])|(_rv|_RV|Rv|RecyclerView)$', 'RecyclerView')]


def synthetic_type(clean, name, global_types):
    uses = [clean[m.end():m.end() + 90] for m in re.finditer(r'(?<![\w.])%s\b' % re.escape(name), clean)]
    joined = '\n'.join(u if u.lstrip().startswith(('.', '?.', '!!')) else '' for u in uses)
    joined = joined.replace('?.', '.').replace('!!.', '.')
    for pat, t in ADAPTER_TYPE:
        for u in uses:
            uu = u.replace('?.', '.').replace('!!.', '.')
            if re.match(r'\s*' + pat, uu):
                if t == 'RecyclerView' and re.search(r'(?i)vp|pager', name):
                    return 'ViewPager'
                return t
    for pat, t in SYNTH_MEMBER_TYPES:
        if re.search(r'(?m)^\s*' + pat, joined):
            if t == 'TextView' and re.search(r'(?i)(^|_)(et|edit)', name):
                return 'EditText'
            if t == 'TextView' and global_types.get(name) and global_types[name] not in ('View', 'TextView'):
                return global_types[name]
            return t
    if name in global_types:
        return global_types[name]
    for pat, t in NAME_TYPE:
        if re.search(pat, name):
            return t
    return 'View'


KEYWORDS = set('''package import class interface object fun val var return if else when for while do try catch finally
throw this super null true false is as in out by get set init constructor companion data sealed enum abstract open
override private protected public internal lateinit const inline suspend operator infix vararg typealias where it
break continue field value also apply let run with takeIf require check lazy Unit String Int Long Boolean Float Double
Any listOf mutableListOf arrayListOf mapOf emptyList println Bundle view context activity requireContext
requireActivity arguments requireView dialog lifecycle viewLifecycleOwner childFragmentManager parentFragmentManager
resources layoutInflater savedInstanceState intent window supportFragmentManager'''.split())


def synthetic_candidates(clean, known_ids, project_members=frozenset(), extra=()):
    declared = set(re.findall(r'\b(?:val|var|fun|class|object|interface)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)', clean))
    declared |= set(re.findall(r'[(,]\s*(\w+)\s*:', clean))       # parameters
    declared |= set(re.findall(r'\{\s*([\w, ]+?)\s*->', clean) and
                    sum((x.split(',') for x in re.findall(r'\{\s*([\w, ]+?)\s*->', clean)), []))
    declared = {d.strip() for d in declared}
    imp, _ = imports_of(clean)
    clean = re.sub(r'(?m)^\s*(?:import|package)\s.*$', '', clean)
    cands = set()
    for m in re.finditer(r'(?<![\w.@$:])([A-Za-z_]\w*)\b(?!\s*[(<{])(?!\s*=(?!=))', clean):
        n = m.group(1)
        if n in declared or n in imp or n in KEYWORDS:
            continue
        if n[0].isupper() and '_' not in n:
            continue
        if n in extra or (n in known_ids and n not in project_members) or \
                ('_' in n.strip('_') and not n.isupper() and n not in project_members):
            cands.add(n)
    return cands


def root_casts(clean, layout_pos):
    """`inflate(<layout>, ...) as T` -> T."""
    m = AFTER_CAST.match(clean, layout_pos)
    return None


def generate(sources, names, res, is_lib, all_ids=None, id_by_num=None, layout_by_num=None, synth_out=None):
    overrides = json.load(open(OVERRIDES)) if os.path.exists(OVERRIDES) else {}
    for k in ('synthetic_extra', 'synthetic_drop'):
        overrides[k] = {f.replace('src/main/java/', '', 1): v for f, v in overrides.get(k, {}).items()}
    d = os.path.join(res, 'layout')
    os.makedirs(d, exist_ok=True)
    id_by_num = id_by_num or {}
    layout_by_num = layout_by_num or {}
    # class hierarchy of project classes: simple name -> (file, supers)
    per_file = {}
    supers_of = collections.defaultdict(set)
    fqcn = {}
    for rel, text in sources.items():
        java = rel.endswith('.java')
        clean = blank(text, java)
        imp, pkg = imports_of(clean)
        scs = scopes_of(clean)
        per_file[rel] = (text, clean, imp, pkg, scs)
        for s in scs:
            if s.name and not s.anon:
                supers_of[s.name] |= set(s.supers)
                fqcn.setdefault(s.name, (pkg + '.' + s.name) if pkg else s.name)
        for m in re.finditer(r'\bclass\s+(\w+)[^{\n]*?(?:\)\s*|\s):\s*([\w.]+)\s*\(', clean):
            supers_of[m.group(1)].add(m.group(2).split('.')[-1])
            fqcn.setdefault(m.group(1), (pkg + '.' + m.group(1)) if pkg else m.group(1))

    def is_sub(a, b, depth=0):
        if a == b:
            return True
        if depth > 12:
            return False
        parents = set(supers_of.get(a, ()))
        if a in KNOWN and KNOWN[a][1]:
            parents.add(KNOWN[a][1])
        return any(is_sub(p, b, depth + 1) for p in parents if p != a)

    REF = re.compile(r'(?<![\w.])(?:(?:[A-Za-z_]\w*\.)*)(?:R|NetworkR)\.(id|layout)\.(\w+)|(?<![\w.])R\$(id|layout)\.(\w+)|'
                     r'(?<![\w.])(21[0-9]{8}|0x7[fF]0[9cC][0-9a-fA-F]{4})(?![\w])')
    layout_views = collections.defaultdict(lambda: collections.defaultdict(list))  # layout -> id -> [types]
    root_type = {}
    scope_info = {}   # (rel, idx) -> scope
    all_scopes = []
    global_types = collections.defaultdict(collections.Counter)
    nav_ids = set()
    for rel, (text, clean, imp, pkg, scs) in per_file.items():
        if '/R$' in rel or 'import com.luck.picture.lib.R;' in text:
            continue

        def resolve(t):
            if t is None:
                return None
            if isinstance(t, tuple):
                t = declared_type(clean, t[1])
                if t is None:
                    return None
            if '.' not in t and t in imp:
                t = imp[t]
            simple = t.split('.')[-1]
            if re.match(r'[A-Z0-9_]+$', simple) or not simple[:1].isupper():
                return None
            if simple in KNOWN and ('.' not in t or t == KNOWN[simple][0] or
                                    t.rsplit('.', 1)[0] in ('android.widget', 'android.view', 'android.webkit')):
                return simple
            if '.' in t:
                return t
            if t in fqcn:
                return fqcn[t]
            return t
        toplevel = Scope('<file>', 0, 0, len(clean), [], True)
        for m in REF.finditer(clean):
            pre = clean[max(0, m.start() - 30):m.start()]
            if re.search(r'android\.\s*$', pre) or m.group(0).startswith('android.'):
                continue
            if m.group(5):
                v = int(m.group(5), 0)
                if v in id_by_num:
                    kind, name = 'id', id_by_num[v]
                elif v in layout_by_num:
                    kind, name = 'layout', layout_by_num[v]
                else:
                    continue
            else:
                kind, name = (m.group(1), m.group(2)) if m.group(1) else (m.group(3), m.group(4))
            sc = innermost(scs, m.start()) or toplevel
            if kind == 'layout':
                sc.layouts.append((name, m.start()))
                cm = AFTER_CAST.match(clean, m.end())
                cm2 = re.match(r'[^()]*?(?:\([^()]*\))?[^()]*?\)\s*(?:!!)?\s*as\??\s+([\w.]+)', clean[m.end():m.end() + 120])
                for c in (cm, cm2):
                    if c and re.search(r'inflate\s*\([^;]*$', clean[max(0, m.start() - 80):m.start()]):
                        root_type[name] = resolve(c.group(1))
                        break
            else:
                if NAV_BEFORE.search(pre + clean[m.start() - 1:m.start()] if False else clean[max(0, m.start() - 40):m.start()]):
                    nav_ids.add(name)
                    continue
                t = resolve(infer_type(clean, m.start(), m.end()))
                sc.ids.append((name, t, m.start()))
                if t:
                    global_types[name][t] += 1
        all_scopes.append((rel, toplevel, clean))
        for s in scs:
            all_scopes.append((rel, s, clean))

    # nested class/object scopes without a layout of their own look up views of the enclosing one
    for rel, (text, clean, imp, pkg, scs) in per_file.items():
        for sc in sorted(scs, key=lambda x: -x.hstart):
            if sc.layouts or not sc.ids:
                continue
            parent = None
            for o in scs:
                if o is not sc and o.hstart < sc.hstart and (o.end or 0) >= (sc.end or 0):
                    if parent is None or o.hstart > parent.hstart:
                        parent = o
            if parent is not None:
                parent.ids += sc.ids
                sc.ids = []

    # base-class lookups: ids of a layout-less class go to its subclasses' layouts
    by_name = collections.defaultdict(list)
    for rel, s, clean in all_scopes:
        if s.name and not s.anon:
            by_name[s.name].append(s)

    def inherited_ids(s, seen):
        out = []
        for sup in s.supers:
            for b in by_name.get(sup, []):
                if id(b) in seen:
                    continue
                seen.add(id(b))
                if not b.layouts:
                    out += b.ids
                out += inherited_ids(b, seen)
        return out

    for rel, s, clean in all_scopes:
        if not s.layouts:
            continue
        lays = [l for l, _ in s.layouts]
        # layouts inflated into a named variable whose lookups go through that variable
        var_lay = {}
        body = clean[s.hstart:s.end]
        for m in VAR_INFLATE.finditer(body):
            for lm in re.finditer(r'R\.layout\.(\w+)|(21[0-9]{8})', m.group(2)):
                ln = lm.group(1) or layout_by_num.get(int(lm.group(2)))
                if ln:
                    var_lay[m.group(1)] = ln
        secondary = set(var_lay.values())
        general = [l for l in dict.fromkeys(lays) if l not in secondary] or list(dict.fromkeys(lays))
        for name, t, pos in s.ids + [(n, t, -1) for n, t, _ in inherited_ids(s, set())]:
            target = general
            if pos >= 0:
                pm = re.search(r'(\w+)\s*[?!]*\.\s*(?:findViewById|findViewCached|getView)\s*(?:<[^>]*>)?\s*\(\s*$',
                               clean[max(0, pos - 120):pos])
                if pm and pm.group(1) in var_lay:
                    target = [var_lay[pm.group(1)]]
            for l in target:
                layout_views[l][name].append(t)
    # ids used only as navigation targets (and the graph/menu ids of res/xml, res/menu) are no views
    for sub in ('xml', 'menu'):
        for f in os.listdir(os.path.join(res, sub)) if os.path.isdir(os.path.join(res, sub)) else []:
            nav_ids |= set(re.findall(r'@\+?id/(\w+)', open(os.path.join(res, sub, f)).read()))
    for l in layout_views:
        for n in list(layout_views[l]):
            if n in nav_ids and not global_types.get(n) and not any(layout_views[l][n]):
                del layout_views[l][n]

    # kotlinx.android.synthetic
    known_ids = set(all_ids or ())
    project_members = set()
    for rel, (text, clean, imp, pkg, scs) in per_file.items():
        project_members |= set(re.findall(r'\b(?:val|var|fun)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)', clean))
        project_members |= set(re.findall(r'\b(?:private|public|protected|static|final)\s+[\w<>\[\], ]+?\s+(\w+)\s*[;=(]', clean))
    synth = collections.defaultdict(dict)   # layout -> prop -> type
    synth_users = collections.defaultdict(set)
    for rel, (text, clean, imp, pkg, scs) in per_file.items():
        sl = re.findall(r'^import\s+kotlinx\.android\.synthetic\.main\.(\w+)\.(\*|\w+)', text, re.M)
        if not sl:
            continue
        for l, w in sl:
            synth.setdefault(l, {})
        gt = {k: c.most_common(1)[0][0] for k, c in global_types.items()}
        star = [l for l, w in sl if w == '*']
        single = [(l, w) for l, w in sl if w != '*']
        cands = synthetic_candidates(clean, known_ids, project_members,
                                     set(overrides.get('synthetic_extra', {}).get(rel, [])))
        for x in overrides.get('synthetic_drop', {}).get(rel, []):
            cands.discard(x)
        for l, w in single:
            cands.discard(w)
            synth[l][w] = overrides.get('synthetic_types', {}).get(w) or synthetic_type(clean, w, gt)
            synth_users[l].add(rel)
        for n in sorted(cands):
            t = overrides.get('synthetic_types', {}).get(n) or synthetic_type(clean, n, gt)
            if star:
                synth[star[0]][n] = t
                synth_users[star[0]].add(rel)
    for l, props in synth.items():
        for n, t in props.items():
            layout_views[l][n].append(t)
    # the screens of those files inflate their own layout (possibly by number): the views go there too
    for rel, (text, clean, imp, pkg, scs) in per_file.items():
        sl = re.findall(r'^import\s+kotlinx\.android\.synthetic\.main\.(\w+)\.\*', text, re.M)
        if not sl:
            continue
        props = synth.get(sl[0], {})
        used = [n for n in props if re.search(r'(?<![\w.])%s\b' % re.escape(n), clean)]
        for sc in scs:
            if sc.anon or not sc.layouts:
                continue
            for l, _ in sc.layouts:
                if l != sl[0]:
                    for n in used:
                        layout_views[l][n].append(props[n])

    # choose one class per view
    chosen = collections.defaultdict(dict)
    for l, views in layout_views.items():
        for n, ts in views.items():
            ts2 = [t for t in ts if t]
            forced = overrides.get('view_types', {}).get('%s/%s' % (l, n)) or overrides.get('view_types', {}).get(n)
            if forced:
                chosen[l][n] = forced
                continue
            if not ts2:
                chosen[l][n] = 'View'
                for pat, t in NAME_TYPE_UNTYPED:
                    if re.search(pat, n):
                        chosen[l][n] = t
                        break
                continue
            cnt = collections.Counter(ts2)
            best = None
            for t in cnt:
                st = t.split('.')[-1]
                if all(is_sub(st, o.split('.')[-1]) for o in cnt):
                    best = t
                    break
            if best is None:
                best = cnt.most_common(1)[0][0]
                print('WARN view type clash %s/%s: %s -> %s' % (l, n, dict(cnt), best), file=sys.stderr)
            chosen[l][n] = best
    for l, props in synth.items():
        for n in props:
            props[n] = chosen[l][n]

    for n in sorted(names):
        if is_lib(n):
            continue
        rt = overrides.get('root_types', {}).get(n) or root_type.get(n)
        ov = os.path.join(HERE, 'layout-overrides', n + '.xml')
        xml = open(ov).read() if os.path.exists(ov) else layout_xml(chosen.get(n, {}), rt)
        p = os.path.join(d, n + '.xml')
        if not os.path.exists(p) or open(p).read() != xml:
            open(p, 'w').write(xml)
    if synth_out:
        write_synthetic(synth, synth_out, overrides)
    return chosen, synth


def tag_of(t):
    simple = t.split('.')[-1]
    if simple in ABSTRACT:
        simple = ABSTRACT[simple]
        return KNOWN[simple][0]
    if simple in KNOWN and ('.' not in t or t == KNOWN[simple][0] or
                            t.rsplit('.', 1)[0] in ('android.widget', 'android.view', 'android.webkit')):
        return KNOWN[simple][0]
    return t


def view_xml(name, t, indent, children=''):
    tag = tag_of(t)
    st = tag.split('.')[-1]
    w, h, extra = 'match_parent', 'wrap_content', ''
    if st in ('TextView', 'Button', 'EditText', 'CheckBox', 'RadioButton', 'AppCompatTextView', 'AppCompatButton',
              'MaterialButton', 'AppCompatEditText', 'TextInputEditText'):
        extra = ' android:minHeight="20dp"'
    if st.endswith('ImageView') or st == 'ImageButton':
        w = h = '24dp'
    if st in ('RecyclerView', 'ViewPager', 'ViewPager2', 'SmartRefreshLayout', 'WebView'):
        h = '200dp'
    if st == 'Guideline':
        extra = ' android:orientation="horizontal"'
    attrs = '%s<%s android:id="@+id/%s" android:layout_width="%s" android:layout_height="%s"%s' % (
        indent, tag, name, w, h, extra)
    if children:
        return attrs + '>\n' + children + '%s</%s>\n' % (indent, tag)
    return attrs + '/>\n'


def layout_xml(views, root):
    body = ''
    items = sorted(views.items())
    simple = {n: t.split('.')[-1] for n, t in items}
    # SmartRefreshLayout wraps one RecyclerView (or the first scrolling view)
    srl = [n for n, t in items if simple[n] == 'SmartRefreshLayout']
    rvs = [n for n, t in items if simple[n] in ('RecyclerView', 'NestedScrollView', 'ScrollView', 'WebView')]
    wrapped = {}
    for s_ in srl:
        if rvs:
            wrapped[s_] = [rvs.pop(0)]
    # RadioButtons go into the RadioGroup that checks them
    rgs = [n for n, t in items if simple[n] == 'RadioGroup']
    rbs = [n for n, t in items if simple[n] == 'RadioButton']
    if rgs and rbs:
        wrapped[rgs[0]] = rbs
    inner = set(x for v in wrapped.values() for x in v)
    # constraint helpers need a ConstraintLayout parent
    helpers = [n for n, t in items if simple[n] in ('Group', 'Guideline', 'Barrier') and n not in inner]
    inner |= set(helpers)
    for n, t in items:
        if n in inner:
            continue
        if n in wrapped:
            body += view_xml(n, t, '    ', ''.join(view_xml(c, views[c], '        ') for c in wrapped[n]))
        else:
            body += view_xml(n, t, '    ')
    if helpers:
        body += ('    <androidx.constraintlayout.widget.ConstraintLayout\n        android:layout_width="match_parent"\n'
                 '        android:layout_height="wrap_content">\n' +
                 ''.join(view_xml(c, views[c], '        ') for c in helpers) +
                 '    </androidx.constraintlayout.widget.ConstraintLayout>\n')
    if root and tag_of(root).split('.')[-1] not in CAN_HOLD:
        # the code casts the inflated root: the root is that view, holding nothing
        return HEAD + '<%s %s\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content"/>\n' % (
            tag_of(root), NS)
    tag = tag_of(root) if root else 'LinearLayout'
    extra = '\n    android:orientation="vertical"' if tag == 'LinearLayout' else ''
    if not body:
        return HEAD + '<%s %s\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content"%s/>\n' % (
            tag, NS, extra)
    return HEAD + '<%s %s\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content"%s>\n%s</%s>\n' % (
        tag, NS, extra, body, tag)


FRAMEWORK_PKG = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
                 'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}


def kotlin_type(t):
    simple = t.split('.')[-1]
    if '.' in t:
        return t
    if simple in KNOWN:
        tag = KNOWN[simple][0]
        if '.' in tag and tag.split('.')[-1] == simple:
            return tag
        return FRAMEWORK_PKG.get(simple, 'android.widget') + '.' + simple
    return t


def write_synthetic(synth, out_dir, overrides):
    dialog_layouts = set(overrides.get('synthetic_dialog', []))
    for l, props in sorted(synth.items()):
        pk = 'kotlinx.android.synthetic.main.' + l
        d = os.path.join(out_dir, *pk.split('.'))
        os.makedirs(d, exist_ok=True)
        lines = ['// Stands in for the kotlin-android-extensions synthetic properties of layout %s' % l,
                 '// (generated by tools/res/gen_res.py; findViewById underneath, no view cache).',
                 'package ' + pk, '', 'import android.app.Activity']
        if l in dialog_layouts:
            lines.append('import android.app.Dialog')
        lines += ['import android.view.View', 'import androidx.fragment.app.Fragment',
                  'import com.valtaza.store.R', '']
        for n, t in sorted(props.items()):
            kt = kotlin_type(t)
            lines.append('val View.%s: %s get() = findViewById(R.id.%s)' % (n, kt, n))
            lines.append('val Activity.%s: %s get() = findViewById(R.id.%s)' % (n, kt, n))
            lines.append('val Fragment.%s: %s get() = requireView().findViewById(R.id.%s)' % (n, kt, n))
            if l in dialog_layouts:
                lines.append('val Dialog.%s: %s get() = findViewById(R.id.%s)' % (n, kt, n))
        p = os.path.join(d, l + '.kt')
        txt = '\n'.join(lines) + '\n'
        if not os.path.exists(p) or open(p).read() != txt:
            open(p, 'w').write(txt)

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
# `view.id == R.id.x` / `v.getId() != R.id.x` (either side): the id is compared with a view's, not looked up
COMPARED_BEFORE = re.compile(r'\b\w+\s*[?!]*\.\s*(?:id|getId\s*\(\s*\))\s*[!=]==?\s*$')
COMPARED_AFTER = re.compile(r'\s*[!=]==?\s*\w+\s*[?!]*\.\s*(?:id|getId\s*\(\s*\))(?![\w(])')
VAR_INFLATE = re.compile(r'(?:val|var)\s+(\w+)(?:\s*:\s*[\w.?]+)?\s*=\s*(?:[^\n;]|\n\s*(?=\.))*?(?:inflate|layoutId2View)\s*\(((?:[^;()]|\([^()]*\))*)\)', re.S)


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


def close_of(clean, i):
    """Index of the } that closes the { at clean[i]."""
    depth = 0
    for j in range(i, len(clean)):
        if clean[j] == '{':
            depth += 1
        elif clean[j] == '}':
            depth -= 1
            if depth == 0:
                return j
    return len(clean)


def block_after(clean, pos):
    """(start, end) of the { } block right after the call holding clean[pos]: `inflate(R.layout.x).apply { }`."""
    depth = 0
    for j in range(pos, min(len(clean), pos + 300)):
        c = clean[j]
        if c in '([':
            depth += 1
        elif c in ')]':
            depth -= 1
            if depth < 0:
                m = re.match(r'\)\s*[?!]*(?:\.\s*(?:apply|also|run|let)\s*)?\{', clean[j:j + 40])
                return (j + m.end() - 1, close_of(clean, j + m.end() - 1)) if m else None
        elif c in '{};':
            return None
    return None


def root_casts(clean, layout_pos):
    """`inflate(<layout>, ...) as T` -> T."""
    m = AFTER_CAST.match(clean, layout_pos)
    return None


NOT_CLICK = {'performClick', 'callOnClick', 'isClickable', 'setClickable', 'clickable', 'hasOnClickListeners',
             'isLongClickable', 'setLongClickable', 'performLongClick', 'isContextClickable'}
CLICK_WORD = r'(?:\w*[cC]lick\w*|clicks)'
LOOKUP_ID = (r'(?:' + VIEW_FUNCS + r'|find\w*View\w*|get\w*View)\s*(?:<[^<>()]*>)?\s*\(\s*'
             r'(?:[\w.]*\.)?(?:R\.id\.(\w+)|(21[0-9]{8}))')


def clicked_ids(clean, id_by_num, known_ids):
    """Ids of the views this file sets a click/tap listener on."""
    out = set()

    def idname(m, g1, g2):
        return m.group(g1) or id_by_num.get(int(m.group(g2)) if m.group(g2) else -1)
    # lookup(R.id.x).setOnClickListener / ?.click { / as T).onClick
    for m in re.finditer(LOOKUP_ID + r'\s*\)\s*(?:!!)?\s*(?:as\??\s+[\w.<>?]+\s*\)?)?\s*[?!]*\.\s*(' + CLICK_WORD + r')\b', clean):
        if m.group(3) not in NOT_CLICK:
            out.add(idname(m, 1, 2))
    # variables / properties holding a looked-up view
    var_id = {}
    for m in re.finditer(LOOKUP_ID.join([r'\b(' + CLICK_WORD + r')\s*\(\s*(?:[\w.()?!<>]*\.)?', '']), clean):
        if m.group(1) not in NOT_CLICK:
            out.add(idname(m, 2, 3))
    for m in re.finditer(r'(\w+)\s*(?::\s*[\w.<>?]+\s*)?(?:=|by\s+lazy\s*\{)[^;\n=]*' + LOOKUP_ID, clean):
        var_id[m.group(1)] = idname(m, 2, 3)
    names = set()
    for m in re.finditer(r'\b(\w+)\s*(?:\)\s*)?[?!]*\.\s*(' + CLICK_WORD + r')\b', clean):
        if m.group(2) not in NOT_CLICK:
            names.add(m.group(1))
    for m in re.finditer(r'\b(' + CLICK_WORD + r')\s*\(\s*(?:[\w]+\s*[?!]*\.\s*)?(\w+)\s*[,)]', clean):
        if m.group(1) not in NOT_CLICK:
            names.add(m.group(2))
    # x?.let { b -> b.setOnClickListener {..} } / lookup(R.id.x)?.apply { setThrottledClick {..} }
    def block_clicks(i):
        depth, j = 0, i
        while j < min(len(clean), i + 600):
            if clean[j] == '{':
                depth += 1
            elif clean[j] == '}':
                depth -= 1
                if depth <= 0:
                    break
            j += 1
        blk = clean[i:j]
        return any(m.group(1) not in NOT_CLICK for m in re.finditer(r'\b(' + CLICK_WORD + r')\s*[({]', blk))
    SCOPE_FN = r'[?!]*\.\s*(?:let|run|apply|also)\s*(?=\{)'
    for m in re.finditer(r'\b(\w+)\s*' + SCOPE_FN, clean):
        if block_clicks(m.end()):
            names.add(m.group(1))
    for m in re.finditer(LOOKUP_ID + r'\s*\)\s*(?:!!)?\s*(?:[?!]*\.\s*let\s*\{[^{}]*\}\s*)?(?:as\??\s+[\w.<>?]+\s*\)?)?\s*'
                         + SCOPE_FN, clean):
        if block_clicks(m.end()):
            out.add(idname(m, 1, 2))
    camel = {re.sub(r'_+([a-zA-Z0-9])', lambda x: x.group(1).upper(), k): k for k in known_ids} \
        if re.search(r'\bbinding\b|Binding\b', clean) else {}
    for n in names:
        if n in var_id:
            out.add(var_id[n])
        elif n in known_ids:
            out.add(n)
        elif n in camel:
            # view binding: binding.tvMapOk is tv_map_ok
            out.add(camel[n])
    # setOnClickListener(R.id.x, ..) / addChildClickViewIds(R.id.a, R.id.b)
    for m in re.finditer(r'\b(' + CLICK_WORD + r'|addChildClickViewIds|addOnClickListener)\s*\(([^;{}]*?)\)', clean):
        if m.group(1) in NOT_CLICK:
            continue
        for im in re.finditer(r'(?<![\w.])(?:[\w.]*\.)?R\.id\.(\w+)|(?<![\w])(21[0-9]{8})(?![\w])', m.group(2)):
            out.add(idname(im, 1, 2))
    # onClick(v) { when (v.id) { R.id.x -> } } / case R.id.x:
    if re.search(r'\bonClick\s*\(', clean):
        for m in re.finditer(r'(?:\bcase\s+)?(?:[\w.]*\.)?R\.id\.(\w+)\s*(?:->|:(?!:)|,\s*(?:[\w.]*\.)?R\.id\.)', clean):
            out.add(m.group(1))
    out.discard(None)
    return out


DIALOG_ENDS = ('Dialog', 'DialogFragment', 'PopupWindow', 'PopWindow', 'Popup', 'PopupView', 'BottomSheet',
               'BottomSheetDialogFragment')
SCREEN_ENDS = ('Activity', 'Fragment')


def class_kind(name, supers_of):
    seen, todo = set(), [name]
    kinds = set()
    while todo:
        c = todo.pop()
        if c in seen:
            continue
        seen.add(c)
        if c.endswith(DIALOG_ENDS) or re.search(r'Dialog|Popup|PopWindow', c):
            kinds.add('dialog')
        elif c.endswith(SCREEN_ENDS):
            kinds.add('screen')
        if re.search(r'Adapter|Holder|Provider|Binder', c):
            kinds.add('item')
        todo += list(supers_of.get(c, ()))
    for k in ('item', 'dialog', 'screen'):
        if k in kinds:
            return k
    return 'item'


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

    stubs = os.path.join(HERE, '..', '..', 'stubs', 'lib')
    for dp, dn, fn in os.walk(stubs):
        for f in fn:
            if f.endswith(('.java', '.kt')):
                for m in re.finditer(r'\bclass\s+(\w+)[^{]*?(?:\bextends\s+|\)\s*:\s*|\s:\s*)([\w.]+)',
                                     open(os.path.join(dp, f), errors='replace').read()):
                    supers_of[m.group(1)].add(m.group(2).split('.')[-1])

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
                call_cast = re.match(r'[^()]*?(?:\([^()]*\))?[^()]*?\)\s*(?:!!)?\s*as\??\s+([\w.]+)', clean[m.end():m.end() + 120])
                for c in (cm, call_cast):
                    if c and re.search(r'inflate\s*\([^;]*$', clean[max(0, m.start() - 80):m.start()]):
                        root_type[name] = resolve(c.group(1))
                        break
            else:
                if NAV_BEFORE.search(clean[max(0, m.start() - 40):m.start()]):
                    nav_ids.add(name)
                    continue
                if COMPARED_BEFORE.search(clean[max(0, m.start() - 40):m.start()]) or COMPARED_AFTER.match(clean, m.end()):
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
                parent.nested = getattr(parent, 'nested', []) + getattr(sc, 'nested', []) + [sc]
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

    role = {}
    for rel, s, clean in all_scopes:
        if not s.layouts:
            continue
        lays = [l for l, _ in s.layouts]
        k = class_kind(s.name, supers_of) if s.name else 'item'
        # the class's own layout: the one getLayoutId / setContentView / the super constructor / onCreateView names
        def own_ref(pos):
            pre = clean[max(0, pos - 80):pos]
            post = re.sub(r'^[\w.]+', '', clean[pos:pos + 80])
            return bool(re.search(r'(?:[lL]ayout\w*\s*\(\s*\)\s*(?::\s*Int\s*)?(?:=|\{\s*return)|setContentView\s*\(|'
                                  r'[lL]ayout\w*\s*(?::\s*Int\s*)?=|:\s*\w+\s*\()\s*$', pre) or
                        re.search(r'inflate\s*\(\s*$', pre) and re.match(r'\s*,\s*(?:container|parent|viewGroup)\b', post))
        own = [l for l, pos in s.layouts if own_ref(pos)]
        firsts = own[:1] or [l for l, _ in s.layouts[:1]]
        s.kind, s.firsts = k, (firsts if own else lays)
        for i, l in enumerate(dict.fromkeys(lays)):
            r = k if l in firsts else 'item'
            if role.get(l) in (None, 'item') or (role.get(l) == 'dialog' and r == 'screen'):
                role[l] = r
        # layouts inflated into a named variable whose lookups go through that variable
        var_lay = {}
        body = clean[s.hstart:s.end]
        for m in VAR_INFLATE.finditer(body):
            for lm in re.finditer(r'R\.layout\.(\w+)|(21[0-9]{8})', m.group(2)):
                ln = lm.group(1) or layout_by_num.get(int(lm.group(2)))
                if ln:
                    var_lay.setdefault(m.group(1), []).append((s.hstart + m.start(), ln))
        secondary = set(ln for v in var_lay.values() for _, ln in v)
        general = [l for l in dict.fromkeys(lays) if l not in secondary] or list(dict.fromkeys(lays))
        # a screen's or dialog's lookups go to its own layout; a row, empty or pop-up layout it names gets only
        # the lookups made in it: the block after its inflate (`inflate(R.layout.x).apply { .. }`), an adapter
        # object given it (`val id = R.layout.x; object : BaseQuickAdapter(id) { .. }`), a multi-type
        # adapter's branch (`addItemType(K, R.layout.x)` .. `K -> { .. }`)
        default = [l for l in general if l in firsts] if k in ('screen', 'dialog') and own else general
        blocks = [(b, l) for l, pos in s.layouts if l not in firsts for b in [block_after(clean, pos)] if b]
        branched = len(blocks)
        for m in re.finditer(r'addItemType\s*\(\s*(?:[\w.]*\.)?(\w+)\s*,\s*(?:[\w.]*\.)?R\.layout\.(\w+)', body):
            for bm in re.finditer(r'(?<![\w.])%s\s*->\s*\{' % m.group(1), body):
                blocks.append(((s.hstart + bm.end() - 1, close_of(clean, s.hstart + bm.end() - 1)), m.group(2)))
        others = [l for l in general if l not in firsts] or general
        # the first level of branches only (a `1 -> {` inside a branch belongs to another `when`)
        blocks, branched = blocks[:branched], blocks[branched:]
        branched = [(b, l) for b, l in branched if not any(o[0] < b[0] and b[1] <= o[1] for o, _ in branched)]
        blocks += branched
        for sc in getattr(s, 'nested', []):
            given = []
            for v in re.findall(r'\(\s*(\w+)\s*\)', clean[sc.hstart:sc.start]):
                dm = list(re.finditer(r'\b(?:val|var)\s+%s\b' % v, clean[s.hstart:sc.hstart]))
                if dm:
                    given = re.findall(r'R\.layout\.(\w+)', clean[s.hstart + dm[-1].start():sc.hstart])
            if given:
                blocks.append(((sc.start, sc.end), given))
            elif any(re.search(r'Adapter|Holder|Provider|Binder', x) for x in sc.supers):
                blocks.append(((sc.start, sc.end), others))
        in_branch = collections.defaultdict(list)
        for name, t, pos in s.ids:
            for b, l in branched:
                if b[0] <= pos <= b[1]:
                    in_branch[name].append(l)
        for name, t, pos in s.ids + [(n, t, -1) for n, t, _ in inherited_ids(s, set())]:
            target = default
            inside = [(b, l) for b, l in blocks if b[0] <= pos <= b[1]]
            if inside:
                l = max(inside, key=lambda x: x[0][0])[1]
                target = l if isinstance(l, list) else [l]
            elif branched and k == 'item' and pos >= 0:
                # a multi-type adapter's lookup outside the branches: the rows whose branch looks it up; one it
                # only registers for child clicks (looked up null-safe in every row) and no branch uses: none
                target = in_branch.get(name) or ([] if re.search(r'addChildClickViewIds\s*\([^)]*$', clean[max(0, pos - 200):pos])
                                                 else general)
            if pos >= 0:
                pm = re.search(r'(\w+)\s*[?!]*\.\s*(?:findViewById|findViewCached|getView)\s*(?:<[^>]*>)?\s*\(\s*$',
                               clean[max(0, pos - 120):pos])
                if pm and pm.group(1) in var_lay:
                    # the variable's declaration before the lookup (the first one when none is before it)
                    decl = [x.start() for x in re.finditer(r'\b(?:val|var)\s+%s\b' % pm.group(1), clean[:pos])]
                    lay = [ln for p, ln in var_lay[pm.group(1)] if p < pos and p >= decl[-1]] if decl else \
                        [var_lay[pm.group(1)][0][1]]
                    target = lay[-1:] or target
            for l in target:
                layout_views[l][name].append(t)
    # a layout-less class looking views up in a screen it holds (fragment.requireView().findViewById(..))
    for rel, s, clean in all_scopes:
        if s.layouts or not s.ids:
            continue
        for name, t, pos in s.ids:
            pm = re.search(r'(\w+)\s*[?!]*\.\s*(?:requireView\(\)|view|getView\(\)|rootView)\s*[?!]*\.\s*'
                           r'findViewById\s*(?:<[^>]*>)?\s*\(\s*$', clean[max(0, pos - 120):pos])
            owner = declared_type(clean, pm.group(1)) if pm else None
            for b in by_name.get((owner or '').split('.')[-1], []):
                for l in dict.fromkeys(x for x, _ in b.layouts[:1]):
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
            # a screen's own layout gets them; a row class only those it uses itself
            mine = used if sc.kind != 'item' else [n for n in used if re.search(r'(?<![\w.])%s\b' % re.escape(n),
                                                                                clean[sc.start:sc.end])]
            for l in dict.fromkeys(sc.firsts if sc.kind != 'item' else [x for x, _ in sc.layouts]):
                if l != sl[0]:
                    for n in mine:
                        layout_views[l][n].append(props[n])

    # choose one class per view
    chosen = collections.defaultdict(dict)
    for l, views in layout_views.items():
        for n, ts in views.items():
            known = [t for t in ts if t]
            forced = overrides.get('view_types', {}).get('%s/%s' % (l, n)) or overrides.get('view_types', {}).get(n)
            if forced:
                chosen[l][n] = forced
                continue
            if not known:
                chosen[l][n] = 'View'
                for pat, t in NAME_TYPE_UNTYPED:
                    if re.search(pat, n):
                        chosen[l][n] = t
                        break
                continue
            cnt = collections.Counter(known)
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

    CTX['is_sub'] = is_sub
    CTX['sizes'] = overrides.get('view_sizes', {})
    CTX['first'] = overrides.get('view_first', {})
    ids_known = set(all_ids or ()) | set(n for l in chosen for n in chosen[l])
    for f in os.listdir(os.path.join(HERE, 'layout-overrides')):
        ids_known |= set(re.findall(r'@\+id/(\w+)', open(os.path.join(HERE, 'layout-overrides', f)).read()))
    for rel, (text, clean, imp, pkg, scs) in per_file.items():
        CTX['clicked'] |= clicked_ids(clean, id_by_num, ids_known)
        # `v.layoutParams as RelativeLayout.LayoutParams` / `(RelativeLayout.LayoutParams) v.getLayoutParams()`, v a lookup
        for m in re.finditer(r'\b(\w+)\s*[?!]*\.\s*layoutParams\s*(?:!!)?\s*as\??\s+(?:[\w.]*\.)?(\w+)\.LayoutParams\b|'
                             r'\(\s*(?:[\w.]*\.)?(\w+)\.LayoutParams\s*\)\s*(\w+)\s*\.\s*getLayoutParams\s*\(', clean):
            var, parent = (m.group(1), m.group(2)) if m.group(1) else (m.group(4), m.group(3))
            dm = re.search(r'\b%s\s*(?::\s*[\w.<>?]+\s*)?=\s*[^\n;]*?' % re.escape(var) + LOOKUP_ID, clean)
            pid = dm and (dm.group(1) or id_by_num.get(int(dm.group(2)) if dm.group(2) else -1))
            if pid and parent in CAN_HOLD and parent != 'LinearLayout':
                CTX['parents'][pid] = parent
    for n in names:
        if re.match(r'(item|adapter|holder)_', n):
            role[n] = 'item'
        elif n not in role and re.match(r'(fragment|activity)_', n):
            role[n] = 'screen'
        elif n not in role and re.match(r'(dialog|pop)_', n):
            role[n] = 'dialog'
    for n in sorted(names):
        if is_lib(n):
            continue
        rt = overrides.get('root_types', {}).get(n) or root_type.get(n)
        ov = os.path.join(HERE, 'layout-overrides', n + '.xml')
        CTX['layout'] = n
        xml = fix_override(open(ov).read()) if os.path.exists(ov) else layout_xml(chosen.get(n, {}), rt, role.get(n, 'item'))
        if os.path.exists(ov) and role.get(n) == 'dialog':
            xml = white_root(xml)
        p = os.path.join(d, n + '.xml')
        if not os.path.exists(p) or open(p).read() != xml:
            open(p, 'w').write(xml)
    # the words that views without text of their own show (string resources made from their ids)
    vals = os.path.join(res, 'values')
    os.makedirs(vals, exist_ok=True)
    open(os.path.join(vals, 'view_words.xml'), 'w').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        ''.join('    <string name="w_%s">%s</string>\n' % (n, w) for n, w in sorted(CTX['words'].items())) +
        '</resources>\n')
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


# what generate() learnt about the code, for the view/layout writers
CTX = {'clicked': set(), 'is_sub': None, 'words': {}, 'parents': {}, 'sizes': {}, 'first': {}, 'layout': ''}
BUTTONS = ('Button', 'AppCompatButton', 'MaterialButton', 'RadioButton', 'CheckBox', 'AppCompatCheckBox', 'Switch',
           'SwitchCompat', 'CheckedTextView')
FILLERS = ('RecyclerView', 'ViewPager', 'ViewPager2', 'SmartRefreshLayout', 'SwipeRefreshLayout', 'WebView',
           'ListView', 'GridView', 'NestedScrollView', 'ScrollView', 'DWebView', 'ExpandableListView', 'PDFView')
TABS = ('SlidingTabLayout', 'SlidingTabExLayout', 'SlidingTabNoAdapterLayout', 'TabLayout', 'CommonTabLayout',
        'SegmentTabLayout')
NO_WORD_CONTAINERS = ('SmartRefreshLayout', 'SwipeRefreshLayout', 'RadioGroup', 'ScrollView', 'NestedScrollView',
                      'HorizontalScrollView', 'AppBarLayout', 'CoordinatorLayout', 'DrawerLayout', 'Banner',
                      'FragmentContainerView', 'ComposeView', 'MapView', 'TextureMapView') + FILLERS + TABS


def simple_of(t):
    return tag_of(t).split('.')[-1]


def sub_of(t, base):
    st = simple_of(t)
    f = CTX['is_sub']
    return st == base or bool(f and (f(st, base) or f(t.split('.')[-1], base)))


def is_texty(t):
    return sub_of(t, 'TextView') or simple_of(t) in BUTTONS


def is_container(t):
    st = simple_of(t)
    if st in NO_WORD_CONTAINERS or is_texty(t):
        return False
    return st in CAN_HOLD or sub_of(t, 'ViewGroup') or sub_of(t, 'FrameLayout') or \
        (st not in KNOWN and st.endswith(('Layout', 'Group', 'CardView')))


def word_ref(name):
    CTX['words'][name] = words_of(name)
    return '@string/w_' + name


def words_of(name):
    return re.sub(r'\s+', ' ', re.sub(r'[_]+|(?<=[a-z0-9])(?=[A-Z])', ' ', name)).strip().lower() or name


def solid(name):
    import hashlib
    d = hashlib.md5(('image' + name).encode()).digest()
    return '#FF%02X%02X%02X' % (d[0] // 2 + 64, d[1] // 2 + 64, d[2] // 2 + 64)


def view_xml(name, t, indent, children='', role='item'):
    tag = tag_of(t)
    st = tag.split('.')[-1]
    clicked = name in CTX['clicked']
    if clicked and st == 'View':
        # a plain View the code taps: a TextView (still a View) that shows its word
        tag = st = 'TextView'
    w, h, extra = 'match_parent', 'wrap_content', ''
    if is_texty(t) or tag == 'TextView':
        extra = ' android:minHeight="20dp"'
        if sub_of(t, 'EditText'):
            if clicked:
                extra += ' android:hint="%s"' % word_ref(name)
        elif clicked or st in BUTTONS:
            extra += ' android:text="%s"' % word_ref(name)
    if st.endswith('ImageView') or st == 'ImageButton' or (sub_of(t, 'ImageView') and st not in ('LottieAnimationView',)):
        w = h = '32dp' if clicked else '24dp'
        extra += ' android:src="%s"' % solid(name)
        if clicked:
            extra += ' android:contentDescription="%s"' % word_ref(name)
        # a picture a user must read (the shop's QR codes): its size from overrides.json view_sizes
        w, h = CTX['sizes'].get('%s/%s' % (CTX['layout'], name), (w, h))
    if st in ('RecyclerView', 'ViewPager', 'ViewPager2', 'SmartRefreshLayout', 'WebView', 'SwipeRefreshLayout',
              'ListView', 'GridView', 'PDFView') or st.endswith('WebView'):
        h = 'wrap_content' if st in ('RecyclerView', 'ListView') and role != 'screen' else '200dp'
    if st in TABS:
        h = '44dp'
        extra += (' app:tl_textSelectColor="#FF222222" app:tl_textUnselectColor="#FF777777"'
                  ' app:tl_indicator_color="#FF3F51B5"' if st.startswith(('Sliding', 'Common', 'Segment')) else '')
    if st == 'Guideline':
        extra = ' android:orientation="horizontal"'
    if tag == 'View':
        # a plain View the code only shows or hides: a line (wrap_content would take all the room it is offered)
        h = '1dp'
    if st in ('LinearLayout', 'LinearLayoutCompat'):
        # views the code adds (rows, cells) stack under each other
        extra += ' android:orientation="vertical"'
    if clicked and not children and is_container(t):
        # an empty container the code listens on: a child shows its word
        children = '%s    <TextView android:layout_width="wrap_content" android:layout_height="wrap_content" ' \
                   'android:minHeight="20dp" android:text="%s"/>\n' % (indent, word_ref(name))
    attrs = '%s<%s android:id="@+id/%s" android:layout_width="%s" android:layout_height="%s"%s' % (
        indent, tag, name, w, h, extra)
    xml = attrs + '>\n' + children + '%s</%s>\n' % (indent, tag) if children else attrs + '/>\n'
    pt = CTX['parents'].get(name)
    if pt:
        # the code casts its layoutParams to those of pt: it sits in a pt
        return '%s<%s android:layout_width="match_parent" android:layout_height="wrap_content">\n%s%s</%s>\n' % (
            indent, tag_of(pt), re.sub(r'(?m)^(?=.)', '    ', xml), indent, tag_of(pt))
    return xml


def fix_override(xml):
    """A hand-written layout gets the same words, sizes and pictures: its tapped plain Views, empty tapped
    containers, tapped text views and buttons without text, and ImageViews without a picture."""
    def one(m):
        tag, sep, attrs, end = m.group(1), m.group(2), m.group(3), m.group(4)
        before = attrs
        im = re.search(r'android:id="@\+?id/(\w+)"', attrs)
        if not im or 'android:visibility' in attrs and 'gone' in attrs and False:
            return m.group(0)
        name = im.group(1)
        clicked = name in CTX['clicked']
        st = tag.split('.')[-1]
        if clicked and st == 'View':
            tag = st = 'TextView'
            attrs = re.sub(r'\s*android:layout_height="[^"]*"', ' android:layout_height="wrap_content"', attrs)
            attrs += ' android:minHeight="20dp"'
        elif st == 'View':
            # a plain View the code only shows or hides: a line, as generated (wrap_content takes all the room)
            attrs = attrs.replace('android:layout_height="wrap_content"', 'android:layout_height="1dp"')
        if (is_texty(tag) or st == 'TextView') and not sub_of(tag, 'EditText') and (clicked or st in BUTTONS) \
                and 'android:text=' not in attrs:
            attrs += ' android:text="%s"' % word_ref(name)
        if (st.endswith('ImageView') or st == 'ImageButton') and 'android:src=' not in attrs:
            attrs += ' android:src="%s"' % solid(name)
        if clicked and is_container(tag):
            return '<%s%s%s%s>\n<TextView android:layout_width="wrap_content" android:layout_height="wrap_content" ' \
                   'android:minHeight="20dp" android:text="%s"/>\n</%s>' % (tag, sep, attrs, end, word_ref(name), tag)
        if attrs == before and tag == m.group(1):
            return m.group(0)
        return '<%s%s%s%s/>' % (tag, sep, attrs, end)
    for w in re.findall(r'@string/w_(\w+)', xml):
        word_ref(w)
    return re.sub(r'<([\w.]+)(\s+)([^<>]*?)(\s*)/>', one, xml)


def white_root(xml):
    """A hand-written dialog layout draws on white too, as generated dialogs do (layout_xml), unless its root
    has a background of its own."""
    m = re.search(r'<(?![?!])[\w.]+[^<>]*?(?=/?>)', xml)
    if not m or 'android:background=' in m.group(0):
        return xml
    return xml[:m.end()] + '\n    android:background="#FFFFFFFF"' + xml[m.end():]


def set_size(xml, h=None, extra=''):
    """The first element of [xml] with another layout_height (and more attributes)."""
    if h:
        xml = re.sub(r'android:layout_height="[^"]*"', 'android:layout_height="%s"' % h, xml, count=1)
    if extra:
        xml = re.sub(r'(android:layout_height="[^"]*")', r'\1' + extra, xml, count=1)
    return xml


def layout_xml(views, root, role='item'):
    body = ''
    # on a screen a header bar comes first, at the top as a header is; then overrides.json view_first (a screen's
    # header: the user's picture and name); the other views by name
    first = CTX['first'].get(CTX['layout'], [])
    items = sorted(views.items(), key=lambda i: (role != 'screen' or i[1].split('.')[-1] != 'HeaderBar',
                                                 first.index(i[0]) if i[0] in first else len(first), i[0]))
    simple = {n: t.split('.')[-1] for n, t in items}
    # SmartRefreshLayout wraps one RecyclerView (or the first scrolling view)
    srl = [n for n, t in items if simple[n] in ('SmartRefreshLayout', 'SwipeRefreshLayout')]
    rvs = [n for n, t in items if simple[n] in ('RecyclerView', 'NestedScrollView', 'ScrollView', 'WebView', 'ListView')]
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
    # on a screen, lists/pagers/web views/refresh layouts (and tabs above them) take the room that is left
    fill = [n for n, t in items if role == 'screen' and n not in inner and
            (simple_of(t) in FILLERS or simple_of(t).endswith('WebView') or n in wrapped and simple_of(t) != 'RadioGroup')]
    tabs = [n for n, t in items if role == 'screen' and fill and n not in inner and simple_of(t) in TABS]
    fill_body = ''
    for n in tabs:
        fill_body += view_xml(n, views[n], '            ', role=role)
    for n in fill:
        kids = ''.join(set_size(view_xml(c, views[c], '                ', role=role), 'match_parent') for c in wrapped.get(n, []))
        fill_body += set_size(view_xml(n, views[n], '            ', kids, role=role), '0dp', ' android:layout_weight="1"')
    for n, t in items:
        if n in inner or n in fill or n in tabs:
            continue
        if n in wrapped:
            body += view_xml(n, t, '            ', ''.join(view_xml(c, views[c], '                ', role=role)
                                                        for c in wrapped[n]), role=role)
        else:
            body += view_xml(n, t, '            ', role=role)
    if helpers:
        body += ('            <androidx.constraintlayout.widget.ConstraintLayout\n                android:layout_width="match_parent"\n'
                 '                android:layout_height="wrap_content">\n' +
                 ''.join(view_xml(c, views[c], '                ', role=role) for c in helpers) +
                 '            </androidx.constraintlayout.widget.ConstraintLayout>\n')
    if root and tag_of(root).split('.')[-1] not in CAN_HOLD:
        # the code casts the inflated root: the root is that view, holding nothing
        return HEAD + '<%s %s\n    android:layout_width="match_parent"\n    android:layout_height="%s"/>\n' % (
            tag_of(root), NS, 'match_parent' if role == 'screen' else 'wrap_content')
    tag = tag_of(root) if root else 'LinearLayout'
    ns = NS + ('\n    xmlns:app="http://schemas.android.com/apk/res-auto"' if 'app:' in body + fill_body else '')
    extra = '\n    android:orientation="vertical"' if tag == 'LinearLayout' else ''
    height = 'match_parent' if role == 'screen' else 'wrap_content'
    if role == 'dialog':
        # white: dialogs whose code makes the window transparent draw their content on the layout's own background
        extra += '\n    android:minWidth="300dp"\n    android:background="#FFFFFFFF"'
    if not body and not fill_body:
        return HEAD + '<%s %s\n    android:layout_width="match_parent"\n    android:layout_height="%s"%s/>\n' % (
            tag, ns, height, extra)
    col = '<LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" ' \
          'android:orientation="vertical">\n'
    if role == 'item':
        inside = re.sub(r'(?m)^        ', '', body)
    elif not fill_body:
        # what doesn't fit scrolls
        inside = ('    <ScrollView android:layout_width="match_parent" android:layout_height="%s">\n'
                  '        %s%s        </LinearLayout>\n    </ScrollView>\n') % (
            'match_parent' if role == 'screen' else 'wrap_content', col, body)
    else:
        # the other views scroll in the top half at most; the lists, pagers (tabs above) fill the rest
        top = ''
        if body:
            top = ('        <ScrollView android:id="@+id/gen_scroll_part" android:layout_width="match_parent" '
                   'android:layout_height="wrap_content"\n            app:layout_constrainedHeight="true" '
                   'app:layout_constraintVertical_bias="0" app:layout_constraintTop_toTopOf="parent" '
                   'app:layout_constraintBottom_toTopOf="@+id/gen_half">\n            %s%s            </LinearLayout>\n'
                   '        </ScrollView>\n'
                   '        <androidx.constraintlayout.widget.Guideline android:id="@+id/gen_half" '
                   'android:layout_width="wrap_content" android:layout_height="wrap_content" '
                   'android:orientation="horizontal" app:layout_constraintGuide_percent="0.5"/>\n') % (col, body)
        inside = ('    <androidx.constraintlayout.widget.ConstraintLayout android:layout_width="match_parent" '
                  'android:layout_height="match_parent">\n%s'
                  '        <LinearLayout android:layout_width="match_parent" android:layout_height="0dp" '
                  'android:orientation="vertical"\n            %s '
                  'app:layout_constraintBottom_toBottomOf="parent">\n%s        </LinearLayout>\n'
                  '    </androidx.constraintlayout.widget.ConstraintLayout>\n') % (
            top, 'app:layout_constraintTop_toBottomOf="@id/gen_scroll_part"' if body else
            'app:layout_constraintTop_toTopOf="parent"', fill_body)
        ns = NS + '\n    xmlns:app="http://schemas.android.com/apk/res-auto"'
    return HEAD + '<%s %s\n    android:layout_width="match_parent"\n    android:layout_height="%s"%s>\n%s</%s>\n' % (
        tag, ns, height, extra, inside, tag)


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

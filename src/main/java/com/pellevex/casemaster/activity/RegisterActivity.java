/*
 * Drives a sign-up screen that collects a name, a password typed twice and a consent checkbox. It
 * restyles the submit view whenever any of these inputs changes, and on submit it sends a GET
 * request through the shared queue held by the ActivityUtil singleton. initView binds the layout's
 * views, then initData wires the listeners and builds a consent dialog whose two buttons set or
 * clear the checkbox. A response with error code 0 is saved both to SharedPreferences and to
 * ActivityUtil, after which MainActivity starts and this screen finishes. Other links open
 * LoginActivity, whose result code can also close this screen, and ForgetActivity.
 */
package com.pellevex.casemaster.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.Installation;
import com.pellevex.casemaster.utils.NetWorkUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * Serves as the single click listener for the views in its own layout and for the two buttons
 * inside the consent dialog, telling them apart by view id in onClick.
 */
public class RegisterActivity extends BaseActivity implements  View.OnClickListener{

    /**
     * Tag passed with the submit request and matched in onSucceed, so the shared response listener
     * knows which request a reply belongs to.
     */
    public static final int COMMIT_WHAT = 1;
    /**
     * Second password field; its text, not passWordText's, is the one sent to the server and
     * stored after success.
     */
    private EditText passwordTextAgain;
    private LinearLayout go_login;
    /**
     * Underlined consent label; tapping it opens the agreement dialog instead of toggling the
     * checkbox directly.
     */
    private TextView checkboxright;
    /**
     * Despite the field name, its text is set to a link-style label and its click opens
     * ForgetActivity.
     */
    private TextView agree;
    /**
     * Consent checkbox; one of the four inputs that decide readiness, and set or cleared by the
     * dialog's buttons.
     */
    private CheckBox one;
    /**
     * TextView used as the submit button; its background and text color only signal readiness,
     * because every click reaches onClick, which checks the inputs again itself.
     */
    private TextView commit;
    private EditText name;
    private EditText passWordText;
    /**
     * Built once in initData and reused on every tap of checkboxright, so its scroll positions and
     * text persist between showings.
     */
    private Dialog dialog;
    /**
     * Lives inside the dialog's layout, not the activity's, so it is looked up on the dialog in
     * initData.
     */
    private TextView privacyPolocy;
    private TextView TermOfService;
    /**
     * Long Korean text shown in the dialog's scrolling TermOfService view; it is assigned once in
     * initData.
     */
    private String TermOfServiceStr = "제1조 (목적)\n" +
            "본 약관은 사건노트(이하 ‘회사’)가 제공하는 사건노트 서비스를 이용함에 있어 회사와 회원과의 권리, 의무 및 책임사항, 기타 필요한 사항을 규정함을 목적으로 합니다.\n" +
            "\n" +
            "제2조 (용어의 정의)\n" +
            "본 약관에서 사용하는 용어의 정의는 다음과 같습니다.\n" +
            "①“서비스”란 구현되는 단말기(휴대전화, 스마트폰, 태블릿, PC 등의 각종 유무선 장치를 포함)와 상관없이 회원이 이용할 수 있는 사건노트 및 관련 제반 서비스를 말합니다. \n" +
            "②“회원”이란 본 약관에 따라 회사와 이용계약을 체결하고 회사가 제공하는 서비스를 이용하는 자를 말합니다. \n" +
            "③“변호사회원”이란 대한민국의 법에 따른 변호사의 자격이 있음을 입증할 수 있는 변호사신분증 사본(신분증을 촬영한 사진 포함) 기타 입증자료를 회사에 제시한 회원으로서 회사가 변호사회원으로 인증한 회원을 말합니다. \n" +
            "④“유료회원”이란 유료서비스를 이용하는 회원을 말합니다.\n" +
            "⑤“유료서비스”란 회사가 유료로 제공하는 각종 서비스를 의미합니다.\n" +
            "⑥“닉네임”이란 회원의 식별과 서비스 이용을 위하여 회원이 정하고 회사가 승인하는 문자 또는 숫자의 조합을 의미합니다.\n" +
            "⑦“게시물”이란 회원이 서비스를 이용함에 있어 서비스 상에 게시한 부호ㆍ문자ㆍ음성ㆍ음향ㆍ화상ㆍ동영상 등의 정보 형태의 글, 사진, 동영상 및 각종 파일과 링크 등을 의미합니다.\n" +
            "\n" +
            "제 3 조 (약관의 게시와 개정)\n" +
            "①회사는 이 약관의 내용을 회원이 쉽게 알 수 있도록 웹사이트 서비스 홈페이지 또는 앱의 설정 화면 등 회원이 쉽게 찾을 수 있는 곳에 게시합니다.\n" +
            "②회사는 관련 법이 허용하는 범위 내에서 언제든지 이 약관을 개정할 수 있습니다.\n" +
            "③회사가 약관을 개정할 경우에는 적용일자 및 개정사유를 명시하여 현행 약관과 함께 제1항의 방식에 따라 그 개정약관의 적용일자 1주일 전부터 적용일자 전일까지 공지합니다. ④회사가 제3항에 따라 개정약관을 공지하였을 경우, 회원이 그 공지기간 이내에 개정 약관의 적용을 거부한다는 명시적인 의사표시를 회사에게 통지하지 아니한 경우 회원이 개정약관에 동의한 것으로 봅니다.\n" +
            "⑤회원이 개정약관의 적용에 동의하지 않는 경우 회사는 개정 약관의 내용을 적용할 수 없으며, 이 경우 그 회원과의 이용계약은 즉시 해지되고 회원은 더 이상 사건노트 서비스를 이용할 수 없습니다.\n" +
            "\n" +
            "제4조 (회원에 대한 통지)\n" +
            "①회사는 회원의 결제정보, 공지사항, 서비스와 관련된 프로모션 또는 이벤트, 약관의 변경 등의 내용을 회원이 공개한 전자우편주소, 문자, 쪽지, 팝업창, 유ㆍ무선 등의 방법으로 회원에게 통지할 수 있습니다.\n" +
            "②회사는 회원 전체에 대한 통지의 경우 7일 이상 서비스 게시판에 게시물의 방식으로 게시함으로써 전항의 통지에 갈음할 수 있습니다.\n" +
            "\n" +
            "제5조 (이용계약의 체결 등)\n" +
            "①이용계약은 회원이 되고자 하는 자가 사건노트 앱을 다운받아 이를 실행하고 약관에 동의함으로써 체결됩니다.\n" +
            "②회사는 회원이 되고자 하는 자의 신청에 대하여 서비스 이용을 승낙함을 원칙으로 합니다. 다만, 회사는 다음 각 호에 해당하는 신청에 대하여는 승낙을 하지 않거나 사후에 언제든지 이용계약을 해지할 수 있습니다.\n" +
            "1. 가입신청자가 본 약관에 의하여 이전에 회원자격을 상실한 적이 있는 경우(단, 회사의 회원 재가입 승낙을 얻은 경우에는 예외로 합니다)\n" +
            "2. 정보의 기재를 누락하거나, 허위의 정보를 기재한 경우\n" +
            "3. 변호사의 자격이 없음에도 변호사를 사칭한 경우\n" +
            "4. 미성년자가 법정대리인(부모 등)의 동의를 얻지 아니한 경우\n" +
            "5. 신용정보의 이용과 보호에 관한 법률에 의한 PC통신, 인터넷 서비스의 신용불량자로 등록되어 있는 경우\n" +
            "6. 정보통신윤리위원회에 PC통신, 인터넷 서비스의 불량 이용자로 등록되어 있는 경우\n" +
            "7. 이용자의 귀책사유로 인하여 승인이 불가능하거나 기타 규정한 제반 사항을 위반하며 신청하는 경우\n" +
            "③제1항에 따른 신청에 있어 회사는 전문기관을 통한 실명확인 및 본인인증을 요청할 수 있습니다.\n" +
            "④회사는 서비스관련설비의 여유가 없거나, 기술상 또는 업무상 문제가 있는 경우에는 승낙을 유보할 수 있습니다.\n" +
            "제6조 (회원정보의 변경)\n" +
            "①회원은 언제든지 자신의 개인정보를 열람하고 수정할 수 있습니다.\n" +
            "②회원이 전항의 변경사항을 수정하지 않아 발생한 불이익에 대하여 회사는 책임지지 않습니다.\n" +
            "\n" +
            "제7조 (이용계약의 해지)\n" +
            "①회원이 이용계약의 해지를 원할 경우에는 이메일 등의 방법으로 회사에게 해지의 의사를 통지하고 언제든지 회원탈퇴를 신청할 수 있습니다. 이 경우 회사는 불가피한 사정이 없는 한 회원의 탈퇴 요청을 지체 없이 처리합니다.\n" +
            "②회사는 회원이 본 약관 또는 관계법령 등을 위반하는 경우, 이용계약을 해지할 수 있습니다.\n" +
            "\n" +
            "제8조 (서비스의 제공 및 변경)\n" +
            "①회사는 회원의 서비스 이용 신청을 승낙한 때부터 회원에게 서비스를 제공합니다.\n" +
            "②서비스의 이용은 연중무휴 1일 24시간을 원칙으로 합니다. 다만, 시스템 점검, 증설과 교체 및 고장 등의 이유로 회사가 정한 기간에는 서비스가 일시 중지될 수 있습니다. 이 경우 회사는 제4조에 정한 방법으로 회원에게 통지합니다.\n" +
            "③회사가 통제할 수 없는 사유로 인하여 서비스가 중단됨으로써 사전 공지가 불가능한 경우에는 사후 공지로 갈음합니다.\n" +
            "\n" +
            "제9조 (사건정보 확인 서비스)\n" +
            "①회원은 자신이 서비스에 입력한 모든 사건(이하 ‘회원의 사건’)에 관하여 회사가 회원을 대리하여 대법원에서 제공하는 ‘나의사건검색’ 서비스를 이용하여 그 사건의 사건일반내용, 사건진행내용, 송달결과확인 등 모든 제반 사항을 수시로 확인할 수 있는 모든 권한을 위임합니다.\n" +
            "②회원은 회원의 사건에 관하여 자신이 그 사건에 대하여 그 사건의 사건일반내용, 사건진행내용, 송달결과확인 등 제반 사항을 수시로 확인할 수 있는 모든 권한 및 그 권한을 회사에게 위임할 권한이 있음을 진술하며, 그러한 권한이 존재하지 않음으로 인하여 회사에 손해가 발생하거나 제3자로부터 권리 침해의 청구가 있는 경우, 해당 위반자는 회사에 발생되는 모든 손해를 배상하여야 하며 동 손해로부터 회사를 면책시켜야 합니다.\n" +
            "③회사는 위 제1항을 통해 회원의 사건에 관하여 얻은 정보를 서버에 저장하고, 이를 가공하여 그 회원에게 제공할 수 있습니다.\n" +
            "④회사는 위 제1항을 통해 회원의 사건에 관하여 얻은 정보를 익명화 후 취합, 분석, 가공하여 개별 사건의 내용을 알 수 없는 형태의 통계자료 등의 방식으로 제3자 또는 공중에 제공할 수 있으며, 회원은 이에 이의를 제기하지 않습니다.\n" +
            "⑤회사는 회원의 선택에 따라 사건의 진행정보를 주기적으로 확인하여 업데이트 정보, 기일정보 등을 회원에게 휴대폰 알림(노티) 등의 방식으로 통지할 수 있습니다. 단, 사건의 실제 진행정보, 기일정보 등을 확인할 의무는 회원에게 있으며, 회사가 회원의 사건의 진행정보를 확인하기 어려운 사정에 있는 경우 회사는 제4조에 기재한 방법 기타 회원에게 휴대폰 알림(노티), 공지사항 등의 방식으로 회원에게 즉시 통지하여야 하여야 하고, 회사가 회원에게 해당 통지를 한 경우 회사는 회원에 대하여 사건 진행정보, 기일정보 등의 미통지 등으로부터 회원에게 발생한 손해에 일체의 책임을 지지 않습니다.\n" +
            "⑥회사는 대법원이 잘못된 정보를 제공하거나 회사가 제8조에 정해진 사유 기타 이에 상응하는 사유로 서비스를 제공하지 못함으로 인하여 발생한 손해에 일체의 책임을 지지 않습니다.\n" +
            "\n" +
            "제10조 (유료서비스)\n" +
            "①제9조의 사건정보 확인 서비스는 월정액 방식 등의 유료서비스로 할 수 있습니다.\n" +
            "②회사는 사건정보를 확인하는 사건의 개수, 사건정보 확인 빈도 등에 차등을 두어 다양한 형태의 유료서비스를 제공할 수 있습니다.\n" +
            "③회사는 유료회원이 아닌 회원에게 유료서비스의 이용을 제한할 수 있습니다.\n" +
            "④유료회원이 서비스 도중 유료서비스의 해지를 신청하는 경우, 회사는 별다른 사유가 없는 한 이에 응하여야 하며, 월정액 방식의 경우 사용한 날의 비율대로 사용하지 않은 부분의 금액을 회원에게 환불하여야 합니다(예를 들어, 월정액 결제 4일 후에 유료서비스를 해지한 경우 [해당 달의 날 수-4일]/[해당 달의 날 수] 만큼을 회원에게 환불하여야 합니다). \n" +
            "⑤회사의 귀책사유로 사건정보 확인 서비스의 제공이 불가능한 경우, 회사는 서비스의 제공이 불가능한 기간 동안의 금액을 비율대로 회원에게 환불하여야 합니다(예를 들어, 4일간 서비스의 제공이 불가능하였던 경우 월정액 금액 중 4일/[해당 달의 날 수] 만큼을 회원에게 환불하여야 합니다). \n" +
            "⑥회사는 언제든지 월정액 금액의 변경, 기존 상품의 변경/폐지, 신 상품의 출시를 할 수 있습니다.\n" +
            "\n" +
            "제11조 (복대리 서비스)\n" +
            "①회원은 회사가 제공하는 복대리 서비스를 이용하여 회원의 사건의 각종 기일과 관련하여 복대리를 구하는 게시물을 서비스에 게시할 수 있습니다.\n" +
            "②회원은 다른 회원이 위 제1항에 따라 복대리를 구하는 게시물에 이를 신청하는 방식으로 위 제1항의 게시에 청약을 할 수 있으며, 복대리를 구하는 게시물을 게시한 회원이 이에 승낙하는 방식으로 복대리 계약이 체결됩니다.\n" +
            "③위 제2항에 따라 복대리를 위임받은 회원은 복대리를 위임한 회원과 의논하고 해당 기일에 출석하는 등으로 위임받은 사항을 성실하게 수행하여야 합니다. 복대리를 위임한 회원은 복대리를 위임받은 회원이 성실하게 위임받은 사항을 수행할 수 있도록 최선의 노력을 다하여야 하며, 위 제2항의 계약에 따라 정해진 비용을 즉시 복대리를 위임받은 회원에게 지급하여야 합니다.\n" +
            "④회사는 복대리를 위임하는 회원 및 위임받은 회원이 그 업무를 성실하게 수행하지 않음으로 인하여 발생한 어떠한 손해에 대해서도 일체의 책임을 지지 않습니다.\n" +
            "⑤복대리 계약이 체결된 이후 그 위임받은 업무를 불성실하게 수행한 회원에 대해서는 회사가 회원자격 및 서비스를 제한할 수 있으며, 이용계약을 해지할 수 있습니다.\n" +
            "\n" +
            "제12조 (재판부 리뷰 서비스)\n" +
            "①회원은 회원의 사건과 관련하여 담당 재판부에 관하여 재판의 진행, 재판부의 성향, 불합리한 관행 등에 관하여 자신의 의견을 표시하는 게시물을 닉네임을 사용하여 서비스에 게시할 수 있으며, 회사는 다른 회원에게 특정 게시물을 작성한 회원에 관한 정보를 제공하지 않습니다.\n" +
            "②회원은 제1항에 따라 자신의 의견을 표시하는 경우 그 의견이 해당 재판부의 특정 판사를 공개적으로 모욕하거나 판결의 내용을 비난하거나 기타 게시글이 의견의 표명을 넘어서서 허위사실을 게시하여 특정 판사의 명예를 훼손하지 않도록 주의하여야 합니다.\n" +
            "③회사는 피해자로부터 특정 게시글이 위 제2항 기타 불법성의 여지가 있다는 통지를 받은 경우에는 그 게시글에 대하여 게시중단 조치를 취할 수 있습니다. 단, 이 경우 피해자는 자신이 피해자임을 입증할 수 있는 서류를 신분증 사본 기타 방식으로 회사에 제시하여야 합니다.\n" +
            "④회사는 피해자가 아닌 제3자로부터 특정 게시글이 위 제2항 기타 불법성의 여지가 있다는 통지를 받은 경우에는 그 게시글의 불법성이 명백하다고 판단하는 경우 게시중단 조치를 취할 수 있습니다. 회사는 위 제3항 또는 제4항의 통지가 없더라도 불법성이 명백한 게시글을 직접 발견한 경우 게시중단 조치를 취할 수는 있으나, 서비스에 게시된 모든 글에 불법성이 있는지 여부를 일일이 또는 주기적으로 확인할 의무는 없습니다.\n" +
            "⑤ 회원이 불법적인 게시물을 게시하여 발생한 손해에 대해서는 회사가 위 제3항 또는 제4항의 조치를 취한 이상 그로 인하여 발생한 손해에 일체의 책임을 지지 않습니다.\n" +
            "\n" +
            "제13조 (회원의 의무)\n" +
            "회원은 관계법령, 본 약관의 규정, 이용안내 및 서비스 상에 공지한 주의사항, 회사가 통지한 사항을 준수해야 하며, 기타 회사의 업무를 방해하는 행위를 하여서는 아니됩니다.\n" +
            "\n" +
            "제14조 (회사의 권리)\n" +
            "①회사는 서비스의 신뢰도를 위하여 회원에게 온라인 상의 본인인증, 변호사 자격 인증 등의 절차를 거치도록 요구할 수 있습니다.\n" +
            "②회사가 제공하는 서비스 및 콘텐츠에 대한 지적재산권은 회사에 귀속됩니다.\n" +
            "③회원의 게시물 및 제휴계약에 따라 제공된 콘텐츠는 게시와 동시에 회사가 이용권을 취득하며 이용권의 범위에 관해서는 본 약관의 관련 규정에 따릅니다. 회사가 취득한 이용권의 이용기간은 특별한 사유가 없는 한 영구적으로 합니다.\n" +
            "\n" +
            "제15조 (회사의 의무)\n" +
            "①회사는 본 약관 및 관계법령에 따라 서비스를 제공하여야 하며, 다음 각 호의 사유가 발생한 경우를 제외하고, 계속적, 안정적으로 서비스를 제공하기 위하여 최선의 노력을 다합니다.\n" +
            "1. 서비스용 설비의 보수, 정기점검 또는 공사로 인한 부득이한 경우\n" +
            "2. 전기통신사업법에 규정된 기간통신사업자가 전기통신 서비스를 중지한 경우\n" +
            "3. 전시, 사변, 천재지변 또는 이에 준하는 국가비상사태가 발생하거나 발생할 우려가 있는 경우\n" +
            "4. 설비장애 또는 이용 폭주 등으로 인하여 서비스 이용에 지장이 있는 경우\n" +
            "5. 대법원 나의사건검색 사이트의 서비스에 장애가 있거나 회사의 서비스를 제한하는 경우\n" +
            "②회사는 회원으로부터 제기되는 의견이나 불만이 정당하다고 객관적으로 인정될 경우에는 적절한 절차를 거쳐 즉시 처리하여야 합니다. 다만 즉시 처리가 곤란한 경우에는 회원에게 그 사유와 처리일정을 통보하여야 합니다.\n" +
            "\n" +
            "제16조 (회원의 개인정보보호)\n" +
            "①회사는 개인정보보호와 관련된 자세한 사항을 개인정보취급방침으로 정하고 이를 전자적 표시형태로 제공하여야 합니다.\n" +
            "②회사는 회원의 개인정보에 대하여 철저한 보안을 유지하여야 하며 서비스 운영 및 개선에만 사용하여야 하고, 이외의 목적으로 타 기관 및 개인에게 제공하지 않습니다. 다만 다음 각 호에 해당하는 경우에는 예외로 합니다.\n" +
            "1. 관계법령에 의해 수사상의 목적으로 관계기관으로부터 법원이 발부한 영장 등 정당한 근거에 의한 요청이 있는 경우\n" +
            "2. 정보통신윤리위원회의 요청이 있는 경우\n" +
            "3. 기타 관계법령에서 정한 절차에 따른 요청이 있는 경우\n" +
            "③회사는 회원의 개인정보 관리를 위하여 회원의 개인정보를 제3자에게 위탁할 수 있습니다.\n" +
            "④회사는 회원의 귀책사유로 인하여 노출된 개인정보에 대하여서는 일체의 책임을 지지 않습니다.\n" +
            "제17조 (게시물의 등록 및 관리)\n" +
            "①회원은 약관에서 정하는 범위 내에서 자율적으로 게시물을 작성할 수 있다.\n" +
            "②회원의 게시물이 정보통신망법 및 저작권법 등 관련법에 위반되는 내용을 포함하는 경우, 권리자는 관련법이 정한 절차에 따라 해당 게시물의 게시중단 및 삭제 등을 요청할 수 있으며, 회사는 관련법에 따라 조치를 취하여야 합니다.\n" +
            "③회사는 전항에 따른 권리자의 요청이 없는 경우라도 권리침해가 인정될 만한 사유가 있거나 기타 회사 정책 및 관련법에 위반되는 경우에는 관련법에 따라 해당 게시물에 대해 게시물의 게시 제한, 삭제 등 임시조치 등을 취할 수 있습니다.\n" +
            "\n" +
            "제18조 (게시물의 저작권)\n" +
            "①서비스 내에서 회원이 작성한 모든 게시물은 법적인 저작물로서 저작권의 보호 대상이 됩니다.\n" +
            "②회원이 타인의 지적재산권에 속하는 대상물을 서비스 내에서 이용할 경우, 그 회원은 반드시 해당 권리자의 사전 동의를 받아야 합니다.\n" +
            "③회원이 서비스 내에 게시한 게시물의 저작권은 법률에서 허용되는 범위 내에서 모두 회사에게 귀속됩니다. 회사 및 회원은 그 게시물을 복제 및 배포할 수 있으며 회원은 이에 대하여 이의를 제기하지 아니합니다.\n" +
            "④회원이 위 제3항에 따라 서비스 내에 게시된 게시물을 복제 및 배포하는 경우, 회원은 그 출처를 반드시 표시하여야 합니다.\n" +
            "⑤회원이 서비스 내에 게시하는 게시물은 검색 결과 내지 서비스 프로모션 등에 노출될 수 있으며, 해당 노출을 위해 필요한 범위 내에서는 일부 수정, 편집되어 게시될 수 있습니다. 이 경우, 회원은 언제든지 회사에 전화, 팩스, 전자우편 등을 통해 연락하거나 또는 서비스 내 관리기능을 통해 해당 게시물에 대해 삭제, 수정 등의 조치를 취할 수 있습니다.\n" +
            "⑥회사는 본항에 기재된 이외의 방법으로 회원의 게시물을 이용하고자 하는 경우에는 전화, 팩스, 전자우편 등을 통해 사전에 회원의 동의를 얻어야 합니다.\n" +
            "\n" +
            "제19조 (회원 및 제3자의 권리의 보호) ①회원은 타인의 저작권을 포함한 지적 재산권 및 기타 권리를 침해해서는 아니됩니다. 만일 이와 같은 내용의 게시물로 인해 발생하는 결과에 대한 모든 책임은 회원 본인에게 있습니다.\n" +
            "1. 저작권자의 명시적 동의 없이 타인의 저작물의 전부 또는 일부를 복제, 배포, 전송 등의 방법으로 이용하는 것은 저작권자의 권리를 침해하는 행위임으로 복제 등의 방법으로 타인의 저작권을 침해한 게시물을 서비스에 게재 또는 등록하여서는 아니됩니다.\n" +
            "2. 회원은 공표된 저작물의 보도•비평•교육•연구 등을 위하여 정당한 범위 안에서 공정한 관행에 합치되게 이를 인용할 수 있으며, 반드시 출처를 명시하여야 합니다. 하지만 인용이 저작자의 저작 인격권을 침해하는 것이 되어서는 안 되며 이러한 경우 출처를 밝히더라도 저작권 침해에 해당될 수 있습니다.\n" +
            "②회원의 게시물에 대하여 제3자로부터 저작권 및 기타 권리의 침해로 소송 및 기타 법률적 이의가 제기된 경우 해당 회원은 변호사 비용을 포함하여 권리침해로 야기된 제반 법률문제를 해결하기 위한 비용을 부담하는 등 기타 조치로 회사를 보호할 의무가 있습니다.\n" +
            "③회원의 게시물에 대하여 제3자로부터 저작권 및 기타 권리의 침해로 이의가 제기된 경우 회사는 당해 게시물을 임시 삭제할 수 있으며, 이의를 제기한 자와 게시물 등록자 간에 소송, 합의 등을 통해 당해 게시물에 관한 법적 문제가 종결된 후 이를 근거로 회사에 신청이 있는 경우에만 상기 임시 삭제된 게시물은 다시 등록될 수 있습니다.\n" +
            "④회원은 서비스를 이용함으로써 얻은 정보를 회사의 사전 승낙 없이 복제, 송신, 출판, 전송, 배포, 방송 기타 방법에 의하여 영리 목적으로 이용하거나 제3자에게 이용하게 해서는 아니됩니다.\n" +
            "\n" +
            "제20조 (권리 침해 게시물의 게시중단 요청)\n" +
            "회원은 게시글에 저작권 등 권리의 침해를 발견한 경우 회사에 전화, 팩스, 전자우편 등을 통해 신고할 수 있습니다. 회사는 게시중단 요청된 게시물에 대해서는 게시중단 처리를 완료하고 그 결과를 통보합니다.\n" +
            "\n" +
            "제21조 (회원자격의 박탈)\n" +
            "①회사는 다음 각 호의 경우 회원의 서비스 이용기간을 제한하거나 회원자격을 예고 없이 박탈할 수 있습니다.\n" +
            "1. 회원의 개인신상정보가 사실과 다를 경우\n" +
            "2. 타인에게 회원자격을 양도, 대여한 경우\n" +
            "3. 다른 회원의 계정을 부정 사용한 경우\n" +
            "4. 서비스를 통하여 취득한 다른 회원의 정보를 수집, 저장, 양도하거나 중개에 이용한 경우\n" +
            "5. 불법정보, 유해정보 또는 회사로부터 허가 받지 않은 광고, 장난글 등을 게시한 경우\n" +
            "6. 회사 직원, 운영자 등을 포함한 타인을 사칭한 경우\n" +
            "7. 서비스의 운영에 지장을 주거나 줄 우려가 있는 행위를 한 경우\n" +
            "8. 본 약관을 포함하여 기타 회사가 정한 규정 또는 이용조건을 위반한 경우\n" +
            "9. 컴퓨터 소프트웨어, 하드웨어, 전기통신 장비의 정상적인 가동을 방해, 파괴할 목적으로 고안된 컴퓨터 바이러스, 기타 다른 컴퓨터코드, 파일, 프로그램을 포함하고 있는 자료를 게시하거나 전자우편으로 배포하는 행위를 한 경우\n" +
            "10. 스토킹 등 다른 회원을 괴롭히는 행위를 한 경우\n" +
            "11. 컴퓨터 소프트웨어, 하드웨어, 전기통신 장비의 정상적인 가동을 방해, 파괴할 목적으로 고안된 컴퓨터 바이러스, 기타 다른 컴퓨터코드, 파일, 프로그램을 포함하고 있는 자료를 게시하거나 전자우편으로 배포하는 행위를 한 경우\n" +
            "12. 기타 법령에 위배되는 행위를 한 경우\n" +
            "②회사는 회원의 서비스 이용 권한을 일정 기간 제한하거나 이용 권한을 박탈한 경우, 회원에게 시정 또는 소명 기회를 부여할 수 있습니다. 회원의 이의신청이 정당한 경우 회사는 즉시 회원이 서비스를 이용할 수 있도록 필요한 조치를 취하여야 합니다.\n" +
            "제22조 (면책조항)\n" +
            "①회사는 천재지변 또는 이에 준하는 불가항력으로 인하여 서비스를 제공할 수 없거나 제공이 지연된 경우에는 서비스 제공에 관한 책임이 면제됩니다.\n" +
            "②회사는 회원의 귀책사유로 인하여 발생한 서비스 이용의 장애에 대해서는 책임을 지지 않습니다.\n" +
            "③회사는 회원이 서비스와 관련하여 게시 또는 제공한 정보, 자료, 사실의 신뢰도, 정확성 등의 내용에 대해서는 책임을 지지 않습니다.\n" +
            "④회사는 회원이 서비스와 관련하여 게재한 정보, 자료, 사실의 신뢰도, 정확성 등의 내용에 관하여 회원이 기존에 회사에 제출한 서면자료가 위조, 변조되거나 기타 사유로 회사가 회원의 정보가 허위임을 인지하지 못한 경우에 대하여는 책임을 지지 않습니다.\n" +
            "⑤ 회사는 회원 상호간 또는 회원과 제3자 간에 콘텐츠를 매개로 하여 발생한 분쟁 등에 대하여 책임을 지지 않습니다.\n" +
            "⑥본 약관의 규정을 위반함으로 인하여 회사에 손해가 발생하는 경우, 해당 위반자는 회사에 발생되는 모든 손해를 배상하여야 하며, 동 손해로부터 회사를 면책시켜야 합니다.\n" +
            "\n" +
            "제23조 (분쟁의 해결)\n" +
            "①회사와 회원은 서비스와 관련하여 발생한 분쟁을 원만하게 해결하기 위하여 서로 성실하게 노력하여야 합니다.\n" +
            "②회사와 회원 사이에 발생한 소송의 관할법원은 서울중앙지방법원으로 합니다.\n" +
            "③회사와 회원 사이에 발생한 소송에는 대한민국 법령을 적용합니다.\n" +
            "[부칙]\n" +
            "본 약관은 2016년 8월 1일부터 시행합니다.";

    /**
     * Long Korean text shown in the dialog's scrolling privacyPolocy view; it is assigned once in
     * initData alongside the terms text.
     */
    private String privacyPolocyStr = "사건노트는 개인정보보호법에 따라 이용자의 개인정보 보호 및 권익을 보호하고 개인정보와 관련한 이용자의 고충을 원활하게 처리할 수 있도록 다음과 같은 처리방침을 두고 있습니다.\n" +
            "\n" +
            "1. 수집하는 개인정보 항목\n" +
            "\n" +
            "회사는 회원 가입 의사 확인, 회원제 서비스에 따른 회원 자격 인증 및 식별, 회원 자격 유지 관리, 서비스의 정상적 제공, 서비스 부정이용 방지, 분쟁 조정을 위한 기록 보존 등을 위해 아래와 같은 개인정보를 수집하고 있습니다.\n" +
            "\n" +
            "가. 수집항목\n" +
            "\n" +
            "회원 가입시\n" +
            "\n" +
            "- 필수항목 : 없음\n" +
            "\n" +
            "변호사회원 인증시\n" +
            "\n" +
            "- 필수항목 : 변호사 등록번호, 변호사신분증 발급번호 \n" +
            "- 선택항목 : 전화번호, 팩스번호, 이메일, 은행 계좌번호\n" +
            "\n" +
            "필수항목을 입력하지 않은 경우 변호사회원 전용 서비스를 이용할 수 없습니다. 선택항목을 입력하지 않은 경우에 서비스 이용의 제한은 없습니다.\n" +
            "\n" +
            "서비스 이용과정에서 아래와 같은 정보들이 자동으로 생성되거나 수집될 수 있습니다.\n" +
            "\n" +
            "- 기기번호, IP 주소, 쿠키, 서비스 이용 기록\n" +
            "\n" +
            "사건정보 관련\n" +
            "\n" +
            "- 필수항목: 사건의 당사자명, 사건번호, 사건 일반내용 및 진행내용 기타 대법원 나의사건검색에서 검색되는 정보\n" +
            "\n" +
            "서비스 이용시 필수항목을 회사에게 제공하게 되며 필수항목 제공에 동의하지 않는 경우 사건정보 서비스를 이용할 수 없습니다.\n" +
            "\n" +
            "나. 개인정보 수집방법 : 회원가입, 회원정보 수정, 변호사회원 인증 요청시 앱을 통한 입력 또는 업로드\n" +
            "\n" +
            "\n" +
            "2. 개인정보의 수집 및 이용목적\n" +
            "\n" +
            "회사는 수집한 개인정보를 다음의 목적을 위해 활용하며 다른 용도로는 사용하지 않습니다.\n" +
            "\n" +
            "1) 변호사 등록번호, 변호사신분증 발급번호 : 서비스 이용에 따른 본인식별, 중복가입 확인, 부정이용 방지를 위해 사용됩니다.\n" +
            "2) 전화번호, 팩스번호, 이메일, 은행 계좌번호 : 복대리 관련 서비스의 원활한 제공 등을 위해 사용됩니다.\n" +
            "3) 이용자의 기기번호, IP주소, 방문일시 : 회원식별, 불량회원의 부정 이용방지와 비인가 사용방지, 통계학적 분석에 사용됩니다.\n" +
            "\n" +
            "3. 개인정보의 보유 및 이용기간\n" +
            "\n" +
            "회사는 회원가입일로부터 서비스를 제공하는 기간 동안에 한하여 이용자의 개인정보를 보유 및 이용합니다.\n" +
            "\n" +
            "단, 다음의 정보에 대해서는 아래의 이유로 명시한 기간 동안 보존합니다.\n" +
            "\n" +
            "- 보존항목 : 변호사 등록번호, 변호사등록증 발급번호 \n" +
            "- 보존근거 : 부정사용자의 탈퇴 후 재가입, 중복 가입, 부정 인증 회원 차단, 분쟁 해결을 위한 기록 보존 등 \n" +
            "- 보존기간 : 서비스 탈퇴 후 3년\n" +
            "\n" +
            "\n" +
            "4.  개인정보의 파기절차 및 방법\n" +
            "\n" +
            "원칙적으로 개인정보 수집 및 이용목적이 달성된 후에는 해당 정보를 지체없이 파기합니다. 단, 관련 법령에 따라 정보의 보존이 필요한 경우는 예외로 합니다.\n" +
            "\n" +
            "파기절차 및 방법은 다음과 같습니다.\n" +
            "\n" +
            "1) 파기절차\n" +
            "\n" +
            "회원이 회원가입 등을 위해 입력하신 정보는 목적이 달성된 후 내부 방침 및 기타 관련 법령에 의한 정보보호 사유에 따라(보유 및 이용기간 참조) 일정 기간 저장된 후 파기됩니다.\n" +
            "\n" +
            "일정기간 저장된 개인정보는 법률에 의한 경우가 아니고서는 보유되어지는 이외의 다른 목적으로 이용되지 않습니다.\n" +
            "\n" +
            "2) 파기방법\n" +
            "\n" +
            "전자적 파일형태로 저장된 개인정보는 파일 형태의 경우 파일 삭제를, 데이터베이스에 전자적으로 저장된 데이터의 경우 테이블 혹은 레코드 값 삭제를 이용해 파기합니다.\n" +
            "\n" +
            "\n" +
            "5. 개인정보 제공\n" +
            "\n" +
            "회사는 이용자의 개인정보를 원칙적으로 외부에 제공하지 않습니다. 다만, 아래의 경우에는 예외로 합니다.\n" +
            "\n" +
            "- 이용자들이 사전에 동의한 경우 \n" +
            "- 법령의 규정에 의거하거나, 수사 목적으로 법령에 정해진 절차와 방법에 따라 수사기관의 요구가 있는 경우\n" +
            "\n" +
            "\n" +
            "6. 이용자 및 법정대리인의 권리와 그 행사방법\n" +
            "\n" +
            "이용자 및 법정대리인은 언제든지 등록되어 있는 자신의 개인정보를 조회하거나 수정할 수 있으며 회원 탈퇴를 요청할 수도 있습니다.\n" +
            "이용자의 개인정보 조회/수정을 위해서는 회원정보 수정 기능을, 회원 탈퇴(서비스 이용 동의 철회)를 위해서는 회사에게 이메일 통지의 방법 등을 이용할 수 있습니다.";
    /**
     * One listener shared by every request queued with it; the what argument identifies the
     * request, and here only COMMIT_WHAT is ever sent.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            // progressHUD is inherited rather than declared here; it is shown when the request
            // starts and dismissed in onFinish.
            progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Any what value other than COMMIT_WHAT falls through the switch without any effect.
            switch (what) {
                case COMMIT_WHAT:
                    // Parses the raw response body into CheckData with the Gson instance kept on
                    // the ActivityUtil singleton.
                    CheckData checkData = ActivityUtil.getInstance().gson.fromJson(response.get(),CheckData.class);
                    // An error code of zero is treated as a successful registration; any other
                    // code leaves the user on this screen.
                    if(checkData.getErrCode() == 0){
                        // Persists the returned user id, the raw JSON body, the entered name and
                        // the second password field's text, so later launches can rebuild the
                        // logged-in state from these values.
                        SharedPreferencesUtils.setParam(RegisterActivity.this,"userId",checkData.getUserId());
                        SharedPreferencesUtils.setParam(RegisterActivity.this,"checkdata",response.get());
                        SharedPreferencesUtils.setParam(RegisterActivity.this,"name",name.getText().toString());
                        SharedPreferencesUtils.setParam(RegisterActivity.this,"password",passwordTextAgain.getText().toString());

                        // Records under the login key that a session now exists.
                        SharedPreferencesUtils.setParam(RegisterActivity.this,"login",true);
                        // Mirrors the id and the parsed data into the singleton, so code running
                        // in this process sees them without reading preferences again.
                        ActivityUtil.getInstance().userId = checkData.getUserId();
                        ActivityUtil.getInstance().checkData = checkData;
                        // Finishing after starting MainActivity removes this screen from the back
                        // stack, so pressing back does not return to registration.
                        startActivity(new Intent(RegisterActivity.this,MainActivity.class));
                        finish();
                    }else{
                        // Shows the server's own error message as a short toast.
                        ToastUtils.show(RegisterActivity.this,checkData.getErrMsg(),Toast.LENGTH_SHORT);
                    }


                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Any transport failure produces the same generic network-error toast; the response
            // body is not inspected.
            ToastUtils.show(RegisterActivity.this, "네트워크 오류입니다", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFinish(int what) {
            // Pairs with onStart so the progress indicator never stays on screen after a request
            // ends.
            progressHUD.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because findViewById only resolves ids in an
        // inflated layout, and initView must come before initData, because the listeners read the
        // bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }

    /**
     * Binds the activity-layout views only; the dialog's views are bound later in initData, after
     * the dialog is created.
     */
    @Override
    protected void initView() {
        passwordTextAgain = findViewById(R.id.passwordTextAgain);
        go_login = findViewById(R.id.go_login);
        name = findViewById(R.id.name);
        agree = findViewById(R.id.agree);
        checkboxright = findViewById(R.id.checkboxright);
        // The field passWordText is bound to the id passwordText.
        passWordText = findViewById(R.id.passwordText);
        commit = findViewById(R.id.commit);
        one = findViewById(R.id.one);
    }

    /**
     * Wires every listener, sets the HTML labels and builds the consent dialog; it relies on
     * initView having filled every field first.
     */
    @Override
    protected void initData() {

        agree.setOnClickListener(this);
        // Html.fromHtml renders the u tags as underlines and the non-breaking spaces, so the label
        // reads as two links.
        checkboxright.setText(Html.fromHtml("<u>이용약관</u>&nbsp;및&nbsp; <u>개인정보 취급방침</u>&nbsp; 동의"));

        checkboxright.setOnClickListener(this);
        agree.setText(Html.fromHtml("<u>비밀번호 찾기</u>"));

        // The title feature must be requested before setContentView on the dialog, otherwise the
        // window layout has already been fixed.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_agree);
        privacyPolocy = dialog.findViewById(R.id.privacypolocy);
        TermOfService = dialog.findViewById(R.id.TermOfService);

        // The scrolling movement method lets these plain TextViews scroll their long text inside
        // the dialog.
        privacyPolocy.setMovementMethod(ScrollingMovementMethod.getInstance());
        TermOfService.setMovementMethod(ScrollingMovementMethod.getInstance());
        privacyPolocy.setText(privacyPolocyStr);
        TermOfService.setText(TermOfServiceStr);



        // Both dialog buttons route into this activity's onClick, where cancle clears the checkbox
        // and checked sets it.
        dialog.findViewById(R.id.cancle).setOnClickListener(this);
        dialog.findViewById(R.id.checked).setOnClickListener(this);

        // The readiness test is repeated verbatim in four listeners and in onClick; a change to
        // the rule must be made in all five places, or the button style and the submit check will
        // disagree.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Ready means a non-empty name, both password fields at least five characters
                // long, and the box checked; for example, name a with passwords abcd and abcde
                // stays in the off style because four is under five.
                if (!"".equals(name.getText().toString()) && passWordText.getText().toString().length() >= 5 && passwordTextAgain.getText().toString().length() >= 5 && one.isChecked()) {
                    // The ready state swaps in the _on background and a different text color; the
                    // else branch restores the default background with white text.
                    commit.setBackgroundResource(R.drawable.register_commit_layout_on);
                    commit.setTextColor(Color.parseColor("#F5821F"));
                } else {
                    commit.setBackgroundResource(R.drawable.register_commit_layout);
                    commit.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        // Rechecks readiness when consent changes, including changes made through setChecked by
        // the dialog buttons, which fire this listener only when the state actually flips.
        one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads one.isChecked() instead of the b argument; both carry the same value
                // inside this callback.
                if (!"".equals(name.getText().toString()) && passWordText.getText().toString().length() >= 5 && passwordTextAgain.getText().toString().length() >= 5 && one.isChecked()) {
                    commit.setBackgroundResource(R.drawable.register_commit_layout_on);
                    commit.setTextColor(Color.parseColor("#F5821F"));
                } else {
                    commit.setBackgroundResource(R.drawable.register_commit_layout);
                    commit.setTextColor(Color.parseColor("#ffffff"));
                }

            }
        });

        // Same readiness refresh as the name watcher, triggered after each edit of the first
        // password.
        passWordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!"".equals(name.getText().toString()) && passWordText.getText().toString().length() >= 5 && passwordTextAgain.getText().toString().length() >= 5 && one.isChecked()) {
                    commit.setBackgroundResource(R.drawable.register_commit_layout_on);
                    commit.setTextColor(Color.parseColor("#F5821F"));
                } else {
                    commit.setBackgroundResource(R.drawable.register_commit_layout);
                    commit.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        // Same readiness refresh, triggered after each edit of the second password.
        passwordTextAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!"".equals(name.getText().toString()) && passWordText.getText().toString().length() >= 5 && passwordTextAgain.getText().toString().length() >= 5 && one.isChecked()) {
                    commit.setBackgroundResource(R.drawable.register_commit_layout_on);
                    commit.setTextColor(Color.parseColor("#F5821F"));
                } else {
                    commit.setBackgroundResource(R.drawable.register_commit_layout);
                    commit.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        // The submit view gets a click listener even while styled as not ready, so onClick must
        // check the inputs again on its own.
        commit.setOnClickListener(this);
        go_login.setOnClickListener(this);
    }

    /**
     * Dispatches on view id for both activity views and dialog buttons; an id with no case is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                // Connectivity is checked before the inputs, so with no network the toast appears
                // even when the form is incomplete.
                if(NetWorkUtil.isAvailable(this)){
                    // When the inputs are not ready, the click does nothing and shows no message;
                    // the button style is the only feedback.
                    if (!"".equals(name.getText().toString()) && passWordText.getText().toString().length() >= 5 && passwordTextAgain.getText().toString().length() >= 5 && one.isChecked()) {
                        // Compares the untrimmed texts, so abcde and abcde followed by a space
                        // count as different and show the mismatch toast.
                        if (!passWordText.getText().toString().equals(passwordTextAgain.getText().toString())) {
                            Toast.makeText(this, "비밀번호가 일치하지 않습니다", Toast.LENGTH_SHORT).show();
                        } else {
                            // Registration goes through the login endpoint as a GET request; the
                            // isRegister parameter below marks it as a sign-up.
                            Request<String> request = NoHttp.createStringRequest("http://api.service.example/login", RequestMethod.GET);
                            // Installation.id supplies the device identifier sent as uuid.
                            request.add("uuid", Installation.id(this));
                            // Sends the stored userId, passing 0 as the default argument to
                            // getParam.
                            request.add("userId", (int) SharedPreferencesUtils.getParam(this, "userId", 0));
                            request.add("isRegister", 1);
                            // The name field's trimmed text is sent under the email parameter.
                            request.add("email",name.getText().toString().trim());
                            // The trimmed second password is sent, while the length check above
                            // counted untrimmed characters, so abcd followed by a space passes the
                            // check and abcd is what gets sent.
                            request.add("password", passwordTextAgain.getText().toString().trim());
                            // Queued on the shared queue with COMMIT_WHAT, so onResponseListener's
                            // switch routes the reply back to the registration branch.
                            ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);

                        }
                    }
                }else {
                    ToastUtils.show(this,"네트워크 오류입니다",Toast.LENGTH_SHORT);
                }


                break;
            case R.id.go_login:
                // Opens LoginActivity with request code 22; onActivityResult below looks only at
                // the result code, not at this request code.
                startActivityForResult(new Intent(RegisterActivity.this, LoginActivity.class), 22);
                break;
            case R.id.checkboxright:
                // Shows the dialog built in initData; the checkbox's value is decided by which
                // dialog button is pressed.
                dialog.show();
                break;
            case R.id.cancle:
                // Cancel clears consent before dismissing, which also resets the button style
                // through the checkbox listener.
                one.setChecked(false);
                dialog.dismiss();
                break;
            case R.id.checked:
                // Confirming sets consent, so the submit view can turn ready if the text fields
                // already qualify.
                one.setChecked(true);
                dialog.dismiss();
                break;
            case R.id.agree:
                // The view stored in agree leads to ForgetActivity, matching the label text set in
                // initData.
                startActivity(new Intent(RegisterActivity.this, ForgetActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Receives the result of any activity started for a result here, which in this class is only
     * LoginActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 from the login screen closes this screen as well
        if (resultCode == 11) {
            // Closing here as well means that finishing the login flow does not leave the user
            // back on registration.
            finish();
        }

    }
}

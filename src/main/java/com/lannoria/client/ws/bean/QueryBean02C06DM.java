/*
 * Builds the XML text of a query request keyed by the sfzmhm field, as one string wrapped in a
 * CDATA section. getQueryMessage returns null when sfzmhm is null or empty. Otherwise it appends a
 * fixed envelope: requester registration, a service id, and a request block whose parameter list
 * has three items, requestXml, senderId and receiverId. The requestXml item embeds an RBSPMessage
 * with an empty signature, a fixed end user, the method name Query and four named items, of which
 * only Condition depends on the field. Each call builds a fresh string.
 */
package com.lannoria.client.ws.bean;

import com.lannoria.client.ws.base.RequestBean;

/**
 * 接口 02C06 查询请求
 */
public class QueryBean02C06DM extends RequestBean {

    /**
     * The only input to the message; its value ends up inside the Condition item as the JSZH
     * comparison value.
     */
    public String sfzmhm;

    public String getQueryMessage() {
        // 参数校验
        if (this.sfzmhm == null || "".equals(this.sfzmhm)) {
            // A caller that sends the result must allow for null here; a string of spaces is not
            // empty and passes this check.
            return null;
        }

        // Fragments are appended strictly in order; the nested brace blocks only mirror the XML
        // nesting and do not affect the output.
        StringBuffer fwqqxml = new StringBuffer();
        // The whole message sits in one CDATA section, so an enclosing document carries it as text
        // and does not parse its inner markup.
        fwqqxml.append("<![CDATA[");
        /** 服务查询请求 **/
        fwqqxml.append("<SRmessage>");
        {
            /** 服务请求者注册信息 **/
            fwqqxml.append("<FWQQZ_ZCXX>");
            // Requester registration is fixed: an identifier and an entry-address list with one
            // FWQQZ_ZXDKHM value.
            fwqqxml.append("<FWQQZBS>YOUR_REQUESTER_ID</FWQQZBS>");
            fwqqxml.append("<FWQQZRKDZLB>");
            fwqqxml.append("<FWQQZ_ZXDKHM>80</FWQQZ_ZXDKHM>");
            fwqqxml.append("</FWQQZRKDZLB>");
            fwqqxml.append("</FWQQZ_ZCXX>");
            /** 提供服务方代码 **/
            fwqqxml.append("<FWBS>YOUR_SERVICE_ID</FWBS>");

            /** 服务请求内容 **/
            fwqqxml.append("<FWQQ_BZ>");
            {
                fwqqxml.append("<FWQQNR>");
                {
                    // FWNR_FFMC is set to request, and FWNR_RQC then lists the parameters as
                    // Items.
                    fwqqxml.append("<FWNR_FFMC>request</FWNR_FFMC>");
                    // Each Item has FWNR_RQC_MC, FWNR_RQC_LX and FWNR_RQC_SZ elements; the three
                    // Items are requestXml, senderId and receiverId in that order, all typed
                    // string.
                    fwqqxml.append("<FWNR_RQC>");
                    {
                        /*
                         * <Item>
                         *   <FWNR_RQC_MC>requestXml</FWNR_RQC_MC>
                         *   <FWNR_RQC_LX>string</FWNR_RQC_LX>
                         *   <FWNR_RQC_SZ>
                         *     <RBSPMessage>
                         *     </RBSPMessage>
                         *   </FWNR_RQC_SZ>
                         * </Item>
                         */
                        fwqqxml.append("<Item>");
                        {
                            fwqqxml.append("<FWNR_RQC_MC>requestXml</FWNR_RQC_MC>");
                            fwqqxml.append("<FWNR_RQC_LX>string</FWNR_RQC_LX>");
                            fwqqxml.append("<FWNR_RQC_SZ>");
                            {
                                // The requestXml value is the RBSPMessage itself, written as
                                // markup inside Data rather than as an escaped string.
                                fwqqxml.append("<Data>");
                                {
                                    /*
                                     * <RBSPMessage>
                                     *   <Security>
                                     *     <Signature/>
                                     *   </Security>
                                     *   <Method>
                                     *   </Method>
                                     * </RBSPMessage>
                                     */
                                    fwqqxml.append("<RBSPMessage>");
                                    {
                                        fwqqxml.append("<Security>");
                                        {
                                            // Signature is written empty; nothing in this method
                                            // signs the message.
                                            fwqqxml.append("<Signature/>");
                                        }
                                        fwqqxml.append("</Security>");
                                        fwqqxml.append("<Method>");
                                        {
                                            /*
                                             * <EndUser>
                                             *   <UserName>...</UserName>
                                             *   <UserIDCard>420200</UserIDCard>
                                             *   <UserDept>420200</UserDept>
                                             *   <UserCertID>420200</UserCertID>
                                             * </EndUser>
                                             * <Name>Query</Name>
                                             * <Items>
                                             *   ...
                                             * </Items>
                                             */
                                            fwqqxml.append("<EndUser>");
                                            {
                                                // End-user details are fixed literals and do not
                                                // vary with the bean.
                                                fwqqxml.append("<UserName>demouser</UserName>");
                                                fwqqxml.append("<UserIDCard>420200</UserIDCard>");
                                                fwqqxml.append("<UserDept>420200</UserDept>");
                                                fwqqxml.append("<UserCertID>420200</UserCertID>");
                                            }
                                            fwqqxml.append("</EndUser>");
                                            // Query names the method, and its Items follow in a
                                            // fixed order: DataObjectCode, Condition,
                                            // RequiredItems, InfoCodeMode.
                                            fwqqxml.append("<Name>Query</Name>");
                                            fwqqxml.append("<Items>");
                                            {
                                                /*
                                                 * <Item>...</Item>
                                                 * <Item>...</Item>
                                                 * <Item>...</Item>
                                                 * <Item>...</Item>
                                                 */
                                                {
                                                    // DataObjectCode is sent with an empty Data value.
                                                    fwqqxml.append("<Item>");
                                                    fwqqxml.append("<Name>DataObjectCode</Name>");
                                                    fwqqxml.append("<Value Type=\"string\">");
                                                    fwqqxml.append("<Data></Data>");
                                                    fwqqxml.append("</Value>");
                                                    fwqqxml.append("</Item>");
                                                }
                                                {
                                                    // For sfzmhm a'b<c the quote is doubled and the
                                                    // bracket becomes an entity, giving
                                                    // (JSZH='a''b&lt;c'); & is replaced before < and >
                                                    // so the entities just made are not turned into
                                                    // &amp;lt;, and an input ]]> becomes ]]&gt;.
                                                    fwqqxml.append("<Item>");
                                                    fwqqxml.append("<Name>Condition</Name>");
                                                    fwqqxml.append("<Value Type=\"string\">");
                                                    // 单引号转义，防止条件被篡改；标记字符转义，防止提前结束CDATA或插入元素
                                                    fwqqxml.append("<Data>(JSZH='" + this.sfzmhm.replace("'", "''").replace("&", "&amp;")
                                                            .replace("<", "&lt;").replace(">", "&gt;") + "')</Data>");
                                                    fwqqxml.append("</Value>");
                                                    fwqqxml.append("</Item>");
                                                }
                                                {
                                                    fwqqxml.append("<Item>");
                                                    fwqqxml.append("<Name>RequiredItems</Name>");
                                                    // RequiredItems has type arrayOf_string, with one
                                                    // Row whose Data elements list the column names
                                                    // wanted back, in the order appended.
                                                    fwqqxml.append("<Value Type=\"arrayOf_string\">");
                                                    {
                                                        fwqqxml.append("<Row>");
                                                        {
                                                            fwqqxml.append("<Data>XZZXZ</Data>");
                                                            fwqqxml.append("<Data>XM</Data>");
                                                            fwqqxml.append("<Data>XB</Data>");
                                                            fwqqxml.append("<Data>SFZJZL</Data>");
                                                            fwqqxml.append("<Data>JSZZT</Data>");
                                                            fwqqxml.append("<Data>JSZYXQSRQ</Data>");
                                                            fwqqxml.append("<Data>JSZH</Data>");
                                                            fwqqxml.append("<Data>FZJG</Data>");
                                                            fwqqxml.append("<Data>DJZZXZ</Data>");
                                                            fwqqxml.append("<Data>DABH</Data>");
                                                            fwqqxml.append("<Data>CSRQ</Data>");
                                                            fwqqxml.append("<Data>CCLZRQ</Data>");
                                                            fwqqxml.append("<Data>JSZH</Data>");
                                                            fwqqxml.append("<Data>ZJCX</Data>");
                                                        }
                                                        fwqqxml.append("</Row>");
                                                    }
                                                    fwqqxml.append("</Value>");
                                                    fwqqxml.append("</Item>");
                                                }
                                                {
                                                    // InfoCodeMode, like DataObjectCode, is sent empty.
                                                    fwqqxml.append("<Item>");
                                                    fwqqxml.append("<Name>InfoCodeMode</Name>");
                                                    fwqqxml.append("<Value Type=\"string\">");
                                                    fwqqxml.append("<Data></Data>");
                                                    fwqqxml.append("</Value>");
                                                    fwqqxml.append("</Item>");
                                                }
                                            }
                                            fwqqxml.append("</Items>");
                                        }
                                        fwqqxml.append("</Method>");
                                    }
                                    fwqqxml.append("</RBSPMessage>");
                                }
                                fwqqxml.append("</Data>");
                            }
                            fwqqxml.append("</FWNR_RQC_SZ>");
                        }
                        fwqqxml.append("</Item>");

                        /*
                         * <Item>
                         *   <FWNR_RQC_MC>senderId</FWNR_RQC_MC>
                         *   <FWNR_RQC_LX>string</FWNR_RQC_LX>
                         *   <FWNR_RQC_SZ>
                         *     <Data>...</Data>
                         *   </FWNR_RQC_SZ>
                         * </Item>
                         * <Item>
                         *   <FWNR_RQC_MC>receiverId</FWNR_RQC_MC>
                         *   <FWNR_RQC_LX>string</FWNR_RQC_LX>
                         *   <FWNR_RQC_SZ>
                         *     <Data>...</Data>
                         *   </FWNR_RQC_SZ>
                         * </Item>
                         */
                        fwqqxml.append("<Item>");
                        {
                            // senderId and receiverId follow requestXml as fixed string
                            // parameters.
                            fwqqxml.append("<FWNR_RQC_MC>senderId</FWNR_RQC_MC>");
                            fwqqxml.append("<FWNR_RQC_LX>string</FWNR_RQC_LX>");
                            fwqqxml.append("<FWNR_RQC_SZ>");
                            {
                                fwqqxml.append("<Data>YOUR_SENDER_ID</Data>");
                            }
                            fwqqxml.append("</FWNR_RQC_SZ>");
                        }
                        fwqqxml.append("</Item>");
                        fwqqxml.append("<Item>");
                        {
                            fwqqxml.append("<FWNR_RQC_MC>receiverId</FWNR_RQC_MC>");
                            fwqqxml.append("<FWNR_RQC_LX>string</FWNR_RQC_LX>");
                            fwqqxml.append("<FWNR_RQC_SZ>");
                            {
                                fwqqxml.append("<Data>YOUR_RECEIVER_ID</Data>");
                            }
                            fwqqxml.append("</FWNR_RQC_SZ>");
                        }
                        fwqqxml.append("</Item>");
                    }
                    fwqqxml.append("</FWNR_RQC>");
                }
                fwqqxml.append("</FWQQNR>");
            }
            fwqqxml.append("</FWQQ_BZ>");
        }
        fwqqxml.append("</SRmessage>");
        // Closes the CDATA section opened first; nothing is appended after it.
        fwqqxml.append("]]>");

        // A new string is returned on each call; nothing is stored on the bean.
        return fwqqxml.toString();
    }
}

/*
 * Builds SQL conditions for reading template version rows through the Comframe DAO. One query
 * fetches the rows above a given version id that are valid at the database's current time, in
 * ascending id order. The other finds the highest version id lying below every version that is not
 * valid yet.
 */
package com.ai.bmg.bcof.cmpt.wf.local.service.impl;

import com.ai.appframe2.service.ServiceFactory;
import com.ai.bmg.bcof.cmpt.wf.local.service.interfaces.IVmTemplateSV;
import com.ai.comframe.config.dao.interfaces.IVmTemplateDAO;
import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;

import java.util.HashMap;

import org.apache.commons.lang.ArrayUtils;

/**
 * 模板配置变更 缓存更新服务实现类
 */
public class VmTemplateSVImpl implements IVmTemplateSV
{

   @Override
   public IBOVmTemplateVersionValue[] getVmTemplateVersions(long maxTemplateVersionId) throws Exception
   {
      IVmTemplateDAO vmTemplateDAO = (IVmTemplateDAO)ServiceFactory.getService(IVmTemplateDAO.class);
      
      StringBuilder sbud = new StringBuilder();
  
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
  
      sbud.append(" 1 = 1");
  
      // 查询条件：模板版本编号大于参数传入的版本编号，模板版本有效时间在当前时间以前且过期时间在当前时间以后
      paramMap.put("maxTemplateVersionId", maxTemplateVersionId);
      // The ascending order lets the cache group the rows of one version as a run. The bound is
      // strict, so the version at the mark is not fetched again.
      sbud.append(" and ").append("TEMPLATE_VERSION_ID").append(" > :maxTemplateVersionId");
      sbud.append(" and ").append("VALID_DATE").append(" <= sysdate");
      sbud.append(" and ").append("EXPIRE_DATE").append(" > sysdate");

      // 按照模板版本编号排序
      sbud.append(" order by ").append("TEMPLATE_VERSION_ID");

      return vmTemplateDAO.getVmTemplateVersion(sbud.toString(), paramMap);
   }

   @Override
   public long getMaxTemplateVersionId() throws Exception
   {
      IVmTemplateDAO vmTemplateDAO = (IVmTemplateDAO)ServiceFactory.getService(IVmTemplateDAO.class);
      
      StringBuilder sbud = new StringBuilder();
      
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
  
      // 模板版本查询，获取版本编号最大的一条记录, below any version not valid yet
      sbud.append(" 1 = 1");
      // With no future-dated version the subquery is empty and the all comparison holds for every
      // row, so the overall highest id is returned. For ids 3, 5 and 8, with 8 not valid yet, it
      // returns 5.
      sbud.append(" and ").append("TEMPLATE_VERSION_ID").append(" < all (select TEMPLATE_VERSION_ID from VM_TEMPLATE_VERSION where VALID_DATE > sysdate)");
  
      // 按照模板版本编号降序排序
      sbud.append(" order by ").append("TEMPLATE_VERSION_ID").append(" desc");
  
      IBOVmTemplateVersionValue[] templateVersionVOs = vmTemplateDAO.getVmTemplateVersionByPage(sbud.toString(), paramMap,
            0, 1);
  
      if (ArrayUtils.isNotEmpty(templateVersionVOs))
      {
         return templateVersionVOs[0].getTemplateVersionId();
      }
      else
      {
         // An empty table, or no id below the first future version, yields 0, which the cache
         // treats as an already loaded mark.
         return 0L;
      }
   }

}

const unsigned char Rte_Idx = 0x1U;
int Rte_Arr[2];

void Rte_Rec(int n)
{
  Rte_Arr[Rte_Idx] = n;
  if (n > 0)
  {
    Rte_Rec(n - 1);
  }
}

void Rte_Locked(void)
{
  GetResource(Rte_Res);
  Rte_Rec(1);
  ReleaseResource(Rte_Res);
}
